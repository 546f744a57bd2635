package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.log.user.ServiceLogClient;
import com.igexin.push.core.ContextProvider;
import com.igexin.push.core.PushConfig;

// The app's entry to the push client.
public class PushManager {

    // read by the core layer to tell that the push client is present
    public static int a_4;

    private static final PushManager INSTANCE = new PushManager();

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    // Starts the push client: its service, which starts the core and the connection.
    public void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushConfig.appContext = app;
        app.startService(new Intent(app, ContextProvider.Holder.getInstance().getServiceClass(app)));
    }

    // The app's logger gets the push service's log lines.
    public void setLogger(Context context, IUserLoggerInterface logger) {
        ServiceLogClient.getInstance().initialize(context, logger);
    }

    public String getVersion(Context context) {
        return PushConfig.sdkVersion;
    }
}
