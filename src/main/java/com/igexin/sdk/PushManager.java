package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.getui.gtc.api.GtcManager;

import com.igexin.log.user.ServiceLogClient;
import com.igexin.push.GtPushInterface;
import com.igexin.push.core.ContextProvider;
import com.igexin.push.core.PushConfig;

// The app's entry to the push client; the core layer hands it the SDK's data once the client id is known.
public class PushManager implements GtPushInterface {

    // read by the core layer to tell that the push client is present
    public static int a_4;

    private static final PushManager INSTANCE = new PushManager();

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    // Starts the push client: its service, which starts the core and the connection, and the core layer under it.
    public void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushConfig.appContext = app;
        app.startService(new Intent(app, ContextProvider.Holder.getInstance().getServiceClass(app)));
        GtcManager.getInstance().init(app);
    }

    // The SDK's data from the core layer goes to the push service with its intent.
    @Override
    public boolean loadSdk(Bundle data) {
        Context app = PushConfig.appContext;
        return app != null && app.startService(
                new Intent(app, ContextProvider.Holder.getInstance().getServiceClass(app)).putExtras(data)) != null;
    }

    // The app's logger gets the push service's log lines.
    public void setLogger(Context context, IUserLoggerInterface logger) {
        ServiceLogClient.getInstance().initialize(context, logger);
    }

    public String getVersion(Context context) {
        return PushConfig.sdkVersion;
    }
}
