/*
 * Relays log text from a bound push service to the app's IUserLoggerInterface through Messenger
 * IPC. initialize binds to the service class reported by ContextProvider, installs the user logger
 * on the LogBuffer sink and drains what it had buffered. When the connection comes up,
 * onServiceConnected sends a what-1 message whose replyTo is this handler's Messenger. Replies
 * with what 2 reach handleMessage on the main thread, are split and go to the sink. One shared
 * instance comes from Holder.
 */
package com.igexin.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.core.ContextProvider;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class ServiceLogClient extends Handler implements ServiceConnection {
    public static final String EMPTY_STRING = "";
    private static final String BUNDLE_KEY = "";
    /**
     * Starts as a LogBuffer, so messages arriving before initialize are kept rather than lost.
     */
    public LogSink sink = new LogBuffer();
    private Messenger clientMessenger;
    private Messenger serviceMessenger;

    private ServiceLogClient() {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // sends to the Messenger.
        super(Looper.getMainLooper());
    }

    public ServiceLogClient(byte ignored) {
        this();
    }

    public static ServiceLogClient getInstance() {
        return Holder.getInstance();
    }

    public final void initialize(Context context, IUserLoggerInterface iUserLoggerInterface) {
        // Without a user logger nothing is bound, and only a logcat message is written.
        if (iUserLoggerInterface == null) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        Context applicationContext = context.getApplicationContext();
        bindToService(applicationContext);
        this.sink.setLogger(iUserLoggerInterface);
        // Draining here sends earlier buffered messages ahead of the version line logged below.
        this.sink.flush();
        log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(PushManager.getInstance().getVersion(applicationContext)).toString());
    }

    public final void bindToService(Context context) {
        Logger2.log(StringDecoder._se_v1("").intern());
        try {
            Intent intent = new Intent(context, ContextProvider.Holder.getInstance().getServiceClass(context));
            intent.setType(StringDecoder._se_v1("").intern());
            // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed. Any
            // exception is caught and written to logcat, so initialize does not throw.
            context.bindService(intent, this, 1);
        } catch (Exception e) {
            String message = new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString();
            Log.e(StringDecoder._se_v1("").intern(), message);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Only what == 2 carries log text and other codes are ignored. Text containing the
        // separator is split so each part reaches the sink as its own entry.
        if (message.what == 2) {
            String text = message.getData().getString(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(text)) {
                String str = StringDecoder._se_v1("").intern();
                if (text.contains(str)) {
                    for (String str2 : text.split(str)) {
                        this.sink.log(str2);
                    }
                    return;
                }
                this.sink.log(text);
            }
        }
    }

    public final void log(String str) {
        LogSink logSink = this.sink;
        if (logSink != null) {
            logSink.log(str);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger2.log(StringDecoder._se_v1("").intern());
        try {
            this.serviceMessenger = new Messenger(iBinder);
            if (this.clientMessenger == null) {
                // Created once and reused on reconnects, so the service always replies to the same
                // handler.
                this.clientMessenger = new Messenger(this);
            }
            // Register this handler with the service so it receives log messages
            Message obtain = Message.obtain();
            obtain.replyTo = this.clientMessenger;
            obtain.what = 1;
            this.serviceMessenger.send(obtain);
        } catch (Exception e) {
            // A failure to register goes to the sink instead of escaping the callback.
            String reason = String.valueOf(e);
            log(StringDecoder._se_v1("").intern().concat(reason));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only the outgoing Messenger is dropped; clientMessenger is kept for the next connection.
        this.serviceMessenger = null;
    }

    public static final class Holder {
        /**
         * Built during Holder class initialization on the first getInstance call, which the JVM
         * performs once even under concurrent calls.
         */
        private static final ServiceLogClient INSTANCE = new ServiceLogClient((byte) 0);

        private Holder() {
        }

        public static ServiceLogClient getInstance() {
            return INSTANCE;
        }
    }
}
