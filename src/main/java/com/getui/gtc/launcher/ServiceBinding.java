/*
 * Hands a bundle of class names and a library path to a push interface on a private background
 * thread and reports the outcome through a callback. The constructor starts a HandlerThread whose
 * handler takes the first non-negative message, passes its bundle to loadSdk and then quits the
 * thread. sendData builds and posts that message, so pushInterface must be assigned before the
 * message is handled. findServiceFor separately scans the app's declared services for one whose
 * class inherits from a given class.
 */
package com.getui.gtc.launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.log.GtcLogUtil;
import com.igexin.push.GtPushInterface;

public final class ServiceBinding {
    /** Told whether the push client took the SDK's data. */
    public interface BindCallback {
        void onLoaded(boolean loaded);
    }

    /**
     * Cached on the first findServiceFor call and shared by all instances; later calls reuse it
     * even when a different Context is passed.
     */
    private static PackageInfo packageInfo;

    /**
     * Left null by the constructor; if it is still null when the message arrives, loadSdk throws,
     * and the catch turns that into onLoaded(false).
     */
    public GtPushInterface pushInterface;
    public Handler handler;

    public ServiceBinding(final BindCallback callback) {
        HandlerThread handlerThread = new HandlerThread(H2a8295d5._se_v1("").intern());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    if (msg.what < 0) {
                        if (callback != null) {
                            callback.onLoaded(false);
                        }
                        // a negative what reports failure and leaves the thread running
                        return;
                    } else {
                        Bundle data = msg.getData();
                        boolean ret = pushInterface.loadSdk(data);
                        if (callback != null) {
                            callback.onLoaded(ret);
                        }
                    }
                } catch (Exception e) {
                    GtcLogUtil.warn(e);
                    if (callback != null) {
                        callback.onLoaded(false);
                    }
                }

                // Reached after a result or an exception, so the thread stops after one load
                // attempt and messages posted afterwards are not delivered.
                handlerThread.quit();
            }
        };
    }

    /**
     * Returns the first declared service whose class is a strict subclass of bindServiceClass
     * within four levels, paired with that class; a service declared as exactly bindServiceClass
     * is skipped. Classes that fail to load are passed over. When nothing matches,
     * bindServiceClass is null or the package lookup fails, both members of the pair are null.
     */
    public static Pair<ServiceInfo, Class> findServiceFor(Context context, Class bindServiceClass) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            if (packageInfo.services != null && packageInfo.services.length > 0) {
                for (ServiceInfo si : packageInfo.services) {
                    try {
                        Class serviceClass = Class.forName(si.name);
                        if (serviceClass == bindServiceClass) {
                            continue;
                        }

                        Class superClass = serviceClass;
                        boolean isBindable = false;
                        // Allows five checks in all: the service class itself and up to four
                        // ancestors. For S extends A extends bindServiceClass, checks run on S
                        // (depth 5), A (4) and the target (3), which matches.
                        int depth = 5;

                        while (superClass != null && bindServiceClass != null && depth > 0) {
                            if (superClass == bindServiceClass) {
                                isBindable = true;
                                break;
                            }

                            if (superClass.getSuperclass() != null) {
                                superClass = superClass.getSuperclass();
                                depth--;
                                continue;
                            }

                            break;
                        }

                        if (isBindable) {
                            return Pair.create(si, serviceClass);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable t) {
            GtcLogUtil.InstanceHolder.getInstance().logger.e(H2a8295d5._se_v1("").intern(), t);
        }

        return Pair.create(null, null);
    }

    public final void sendData(String pActivityListenerClass
            , String pMainSoPath
            , String pMSListenerClass
            , String pGtServiceClass
            , String pMsgListenerClass) {
        Bundle data = new Bundle();
        data.putString(H2a8295d5._se_v1("").intern(), pActivityListenerClass);
        data.putString(H2a8295d5._se_v1("").intern(), pMainSoPath);
        data.putString(H2a8295d5._se_v1("").intern(), pMSListenerClass);
        data.putString(H2a8295d5._se_v1("").intern(), pGtServiceClass);
        data.putString(H2a8295d5._se_v1("").intern(), pMsgListenerClass);

        // A what of 0 selects the load branch; the handler runs it on its own thread, so sendData
        // returns before loadSdk runs.
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = 0;
        msg.setTarget(handler);
        msg.sendToTarget();
    }
}
