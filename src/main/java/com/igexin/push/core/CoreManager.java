/*
 * One instance, created on first Holder access, starts its own handler thread in the constructor.
 * start does its work only on the first call: it sets the core PushConfig paths and key from the
 * application context, opens the database with both stores as callbacks, wires the session and
 * command dispatch into the task runtime, and applies the saved config; only then does it record
 * the network state and try to connect. startService relies on the app context that start stores.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import com.igexin.base.codec.Codec;
import com.igexin.base.core.net.Dispatcher;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.framework.taskscheduler.model.Packet;
import com.igexin.base.framework.taskscheduler.model.TaskNode;
import com.igexin.net.session.TaskHandler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.MessageFactory;
import com.igexin.push.connect.codec.PushMessageConverter;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.core.storage.DbCallback;
import com.igexin.push.core.storage.ItemDbStore;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.db.DatabaseHelper;

import java.io.File;
import java.util.Arrays;

// The push client's core: its session handler thread, connection, database and task runtime,
// started once by the push service.
public final class CoreManager {

    public final TaskHandler handler;
    public final ConnectionManager connectionManager = new ConnectionManager();
    public DatabaseHelper database;
    public volatile boolean flag;
    /**
     * Guarded by the synchronized start, so concurrent callers can't both run the set-up.
     */
    private boolean started;

    private CoreManager() {
        HandlerThread thread = new HandlerThread("push-core");
        thread.start();
        // Messages posted to this handler run on the push-core thread.
        handler = new TaskHandler(thread.getLooper());
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    // Starts the task runtime, opens the stores, joins the session's codec and the command
    // dispatcher to the runtime, tries the connection and starts the address probing.
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        // Uses the given context when no application context is returned.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushConfig.appContext = app;
        PushConfig.defaultPackage = app.getPackageName();
        PushConfig.fallbackPackage = app.getPackageName();
        File dir = app.getFilesDir();
        PushConfig.dataFilePath = new File(dir, "push.data").getPath();
        PushConfig.secondaryFilePath = new File(dir, "push.token").getPath();
        PushConfig.cacheFilePath = new File(dir, "push.service").getPath();
        PushConfig.imageCachePath = new File(dir, "push_images").getPath() + File.separator;
        // The key comes from Codec.digest of the package name.
        PushConfig.fileKey = Codec.digest(app.getPackageName());
        TaskExecutor.getInstance().init(app);
        database = new DatabaseHelper(app, Arrays.<DbCallback>asList(PushDbStore.getInstance(), ItemDbStore.getInstance()));
        // getWritableDatabase is called eagerly here; a RuntimeException from it is swallowed, so
        // the rest of start still runs.
        try {
            database.getWritableDatabase();
        } catch (RuntimeException ignored) {
            // the stores keep their defaults
        }
        joinRuntime(app);
        com.igexin.push.config.ConfigManager.getInstance().load();
        PushConfig.sdkInitialized = true;
        // The network state is read once here, and both fields start equal.
        PushConfig.networkAvailable = com.igexin.push.check.EnvironmentChecker.isNetworkConnected();
        PushConfig.networkConnected = PushConfig.networkAvailable;
        connectionManager.tryConnect();
        com.igexin.push.probe.XfrManager.initialize();
    }

    // Joins the session's codec, the connection's task factory and the command dispatcher to the
    // task runtime.
    public static void joinRuntime(Context app) {
        TaskExecutor executor = TaskExecutor.getInstance();
        // The session's callback is a dispatcher around a converter built with the connect address
        // that holds at this moment.
        com.igexin.net.session.ConnectionManager.getInstance().setCallback(
                new Dispatcher(new PushMessageConverter(SDKUrlConfig.getConnectAddress(), null)));
        executor.addFactory(new MessageFactory(app));
        // Node id 1 routes each packet it is given to the command dispatcher and returns whether
        // the dispatcher handled it.
        executor.scheduler.addTask(new TaskNode() {
            @Override
            public long getId() {
                return 1L;
            }

            @Override
            public boolean handle(Packet packet) {
                return PushCommandDispatcher.getInstance().onEvent(packet);
            }
        });
    }

    // Starts the push service of the app.
    public void startService() {
        // Does nothing until start has set the app context.
        Context context = PushConfig.appContext;
        if (context != null) {
            context.startService(new Intent(context, ContextProvider.Holder.getInstance().getServiceClass(context)));
        }
    }

    public static final class Holder {
        private static final CoreManager INSTANCE = new CoreManager();

        public static CoreManager getInstance() {
            return INSTANCE;
        }
    }
}
