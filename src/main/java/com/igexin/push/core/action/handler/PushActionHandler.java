/*
 * Parses a notification-control action from JSON and carries it out for one notification key.
 * executeAction casts its action to the NotifyActionBean that parseAction builds. It looks up a
 * stored row for the key, stops the matching task in PushConfig.pushTaskMap, deletes the row and
 * cancels the notification id remembered in PushConfig.notifyIdMap. When nothing was cancelled and
 * the action's flag asks for it, it clears all of the app's notifications and calls a vendor push
 * client method by reflection. Finally it hands the follow-up action id to PushCommandDispatcher.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistManager;
import com.igexin.log.Logger2;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.NotifyActionBean;
import com.igexin.push.core.tasks.MessageRecord;
import com.igexin.push.core.tasks.TaskCache;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class PushActionHandler implements PushMessageInterface {
    /**
     * Prefix for every log line written by this class: a decoded string followed by the class
     * name.
     */
    private static final String logTag = new StringBuilder(StringDecoder.decode("").intern())
            .append(PushActionHandler.class.getName()).toString();

    /**
     * Logs the key, then deletes rows whose decoded column equals the key; any failure is logged,
     * not thrown.
     */
    private static void logAction(String key) {
        try {
            Logger2.log(logTag + StringDecoder.decode("").intern() + key);
            CoreManager.Holder.getInstance().database.delete(StringDecoder.decode("").intern(),
                    new String[]{StringDecoder.decode("").intern()}, new String[]{key});
        } catch (Throwable e) {
            Logger2.log(logTag + StringDecoder.decode("").intern() + e.toString());
        }
    }

    /**
     * Always returns true, whatever happened. The cast below sits outside every try, so a bean of
     * another type throws ClassCastException to the caller. cancelSuccess becomes true only when
     * one remembered notification id is cancelled.
     */
    @Override
    public boolean executeAction(PushTaskBean bean, BaseActionBean baseBean) {
        String keyColumn = StringDecoder.decode("").intern();
        String tableName = StringDecoder.decode("").intern();
        NotifyActionBean notifyActionBean = (NotifyActionBean) baseBean;
        String key = notifyActionBean.notifyKey;
        boolean cancelSuccess = false;
        String serviceName = StringDecoder.decode("").intern();
        NotificationManager notificationManager = (NotificationManager) PushConfig.appContext.getSystemService(
                serviceName);
        // A null or empty key skips the lookup, so only the cancel-all branch and the follow-up
        // dispatch can run.
        if (!TextUtils.isEmpty(key)) {
            Cursor cursor = null;
            String taskKey = "";
            try {
                // Only the first matching row is read; further rows for the same key are ignored.
                cursor = CoreManager.Holder.getInstance().database.query(tableName, new String[]{keyColumn}, new String[]{key},
                        StringDecoder.decode("").intern());
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String string = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("").intern()));
                        PushCommandDispatcher.getInstance();
                        // The task map key is the notification key joined with the stored column
                        // value. It stays "" when the cursor has no row, and then nothing is
                        // stopped.
                        taskKey = PushCommandDispatcher.concatWithSeparator(key, string);
                    }
                    if (!taskKey.equals("")) {
                        PushTaskBean bean2 = PushConfig.pushTaskMap.get(taskKey);
                        if (bean2 != null) {
                            // The task is marked stopped before its row is deleted. A failed
                            // delete is only logged and does not prevent the cancel below.
                            bean2.setStop(true);
                            try {
                                Logger2.log(logTag + StringDecoder.decode("").intern() + key);
                                CoreManager.Holder.getInstance().database.delete(tableName, new String[]{keyColumn}, new String[]{key});
                            } catch (Throwable e) {
                                Logger2.log(logTag + StringDecoder.decode("").intern() + e.toString());
                            }
                            String perActionId = String.valueOf(bean2.getPerActionid());
                            // All three checks must hold. The per-action id must differ from a
                            // decoded constant. That action's type must equal the same decoded
                            // value passed to getSystemService. An id must be remembered for the
                            // key. Removing the map entry keeps the same id from being cancelled
                            // twice.
                            if (!perActionId.equals(StringDecoder.decode("").intern())
                                    && bean2.getBaseAction(perActionId).getType().equals(serviceName)
                                    && PushConfig.notifyIdMap.containsKey(key)) {
                                notificationManager.cancel(PushConfig.notifyIdMap.get(key).intValue());
                                PushConfig.notifyIdMap.remove(key);
                                cancelSuccess = true;
                            }
                            try {
                                // The task cached under this fixed id is removed only when its key
                                // equals the notification key; errors here are swallowed.
                                MessageRecord task = TaskCache.getInstance().getTask(11111111L);
                                if (task != null && task.getKey().equals(key)) {
                                    TaskCache.getInstance().removeTask(task);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any exception in the lookup, including one from getBaseAction above, leaves
                // cancelSuccess false, so the cancel-all branch can still run.
                cancelSuccess = false;
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        try {
            // When the single notification could not be cancelled, clear all of them instead
            if (!cancelSuccess && notifyActionBean.cancelAllNotifications) {
                Logger2.log(logTag + StringDecoder.decode("").intern());
                // cancelAll removes every notification this app has posted. The vendor step below
                // runs only when the assist manager has a push manager that reports support.
                notificationManager.cancelAll();
                AssistManager assistManager = AssistManager.getInstance();
                Context context = PushConfig.appContext;
                AbstractPushManager pushManager = assistManager.pushManager;
                if (pushManager != null && pushManager.isSupport()) {
                    // The brand code picks the vendor class: one decoded code selects
                    // MiPushClient, another selects PushManager. Both calls invoke the same
                    // decoded static method name with a Context, passing null as the receiver.
                    // Reflection errors are logged and do not stop the handler.
                    boolean miPushBrand = assistManager.pushManager.getBrandCode().equals(StringDecoder.decode("").intern());
                    String errorPrefix = StringDecoder.decode("").intern();
                    String methodName = StringDecoder.decode("").intern();
                    if (miPushBrand) {
                        try {
                            String registerCommand = MiPushClient.COMMAND_REGISTER;
                            // The vendor SDK method is looked up by name
                            MiPushClient.class.getDeclaredMethod(methodName, new Class[]{Context.class}).invoke(null, new Object[]{context});
                        } catch (Throwable e) {
                            Logger2.log(errorPrefix + e.toString());
                        }
                        try {
                            Logger2.log(StringDecoder.decode("").intern());
                        } catch (Throwable ignored) {

                        }
                    } else if (assistManager.pushManager.getBrandCode().equals(StringDecoder.decode("").intern())) {
                        try {
                            PushManager.class.getDeclaredMethod(methodName, new Class[]{Context.class}).invoke(null, new Object[]{context});
                        } catch (Throwable e) {
                            Logger2.log(errorPrefix + e.toString());
                        }
                        Logger2.log(StringDecoder.decode("").intern());
                    }
                }
            }
        } catch (Throwable ignored) {

        }
        // The follow-up action is dispatched whenever its id is non-empty, whether or not anything
        // was cancelled.
        if (!baseBean.getDoActionId().equals("")) {
            PushCommandDispatcher.getInstance();
            PushCommandDispatcher.checkAction(bean.getTaskId(), bean.getMessageId(), baseBean.getDoActionId());
        }
        return true;
    }

    /**
     * Returns null unless all three decoded keys are present, or when a read fails. The cancel-all
     * flag is optional and defaults to false through optBoolean.
     */
    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        String keyName = StringDecoder.decode("").intern();
        String actionIdName = StringDecoder.decode("").intern();
        String doActionIdName = StringDecoder.decode("").intern();

        try {
            if (jsonObject.has(doActionIdName) && jsonObject.has(actionIdName) && jsonObject.has(keyName)) {
                NotifyActionBean notifyActionBean = new NotifyActionBean();
                notifyActionBean.setType(StringDecoder.decode("").intern());
                notifyActionBean.setActionId(jsonObject.getString(actionIdName));
                notifyActionBean.setDoActionId(jsonObject.getString(doActionIdName));
                notifyActionBean.notifyKey = jsonObject.getString(keyName);
                notifyActionBean.cancelAllNotifications = jsonObject.optBoolean(StringDecoder.decode("").intern());
                return notifyActionBean;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * No precondition is checked; every action is reported ready.
     */
    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean action) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
