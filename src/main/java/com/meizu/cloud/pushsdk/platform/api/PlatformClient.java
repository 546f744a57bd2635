/*
 * Single entry point for the app's platform requests. One client per process holds one long-lived
 * task object for each request kind, and all of them are built on the application context, a
 * shared RequestBuilder and the shared background executor. Each public method first writes its
 * arguments into the task through setters and then calls execute, returning that boolean. The
 * tasks keep their settings between calls, so a value set by one call can still be present in the
 * next call of the same kind.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.task.NotificationPlatform;
import com.meizu.cloud.pushsdk.platform.task.PushSwitchTask;
import com.meizu.cloud.pushsdk.platform.task.RegisterPlatform;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;
import com.meizu.cloud.pushsdk.platform.task.SubTagsTask;
import com.meizu.cloud.pushsdk.support.concurrent.executor.BackgroundTaskRunner;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's platform requests: registration, push switches, alias and tags, notification clearing. Each runs on
 * the background threads, through the push service on the device when there is one, else over HTTP.
 */
public class PlatformClient {
    /**
     * Created lazily by getInstance under the class lock, so only one client exists per process.
     */
    private static PlatformClient instance;

    private final RegisterPlatform registerPlatform;
    private final PushSwitchTask pushSwitchTask;
    private final SubAliasTask subAliasTask;
    private final SubTagsTask subTagsTask;
    private final NotificationPlatform notificationPlatform;

    private PlatformClient(Context context) {
        // Using the application context keeps the process-wide client from holding an Activity
        // passed in by its first caller.
        Context appContext = context.getApplicationContext();
        RequestBuilder requestBuilder = new RequestBuilder(appContext);
        ScheduledExecutorService executor = BackgroundTaskRunner.getExecutor();
        registerPlatform = new RegisterPlatform(appContext, requestBuilder, executor, true);
        pushSwitchTask = new PushSwitchTask(appContext, requestBuilder, executor, true);
        subAliasTask = new SubAliasTask(appContext, requestBuilder, executor, true);
        subTagsTask = new SubTagsTask(appContext, requestBuilder, executor, true);
        notificationPlatform = new NotificationPlatform(appContext, executor, true);
    }

    /**
     * The Context of the first call builds the client; later calls ignore their argument and
     * return the same instance.
     */
    public static synchronized PlatformClient getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformClient(context);
        }
        return instance;
    }

    public boolean register(String appId, String appKey, String packageName) {
        registerPlatform.setAppId(appId);
        registerPlatform.setAppKey(appKey);
        registerPlatform.setTargetPackage(packageName);
        // The setters must run before execute, because the task reads its fields from this shared
        // object; the boolean comes straight from the task.
        return registerPlatform.execute();
    }

    /** Type 0 the notification-message switch, 1 the pass-through switch, 2 asks for both, 3 sets both. */
    public boolean switchPush(String appId, String appKey, String packageName, String pushId, int type, boolean on) {
        pushSwitchTask.setAppId(appId);
        pushSwitchTask.setAppKey(appKey);
        pushSwitchTask.setTargetPackage(packageName);
        pushSwitchTask.setRegistrationId(pushId);
        // The switch type (0 to 3, as described above) reaches the task through isErrorCodeRange.
        pushSwitchTask.isErrorCodeRange(type);
        pushSwitchTask.setSwitchEnabled(on);
        return pushSwitchTask.execute();
    }

    /** Operation 0 subscribes the alias, 1 unsubscribes it, 2 asks for it. */
    public boolean subScribeAlias(String appId, String appKey, String packageName, String pushId, int operation,
            String alias) {
        subAliasTask.setAppId(appId);
        subAliasTask.setAppKey(appKey);
        subAliasTask.setTargetPackage(packageName);
        subAliasTask.setPushId(pushId);
        subAliasTask.setOperationType(operation);
        subAliasTask.setAlias(alias);
        return subAliasTask.execute();
    }

    /** Type 0 subscribes the tags, 1 unsubscribes them, 2 unsubscribes all, 3 asks for them. */
    public boolean subScribeTags(String appId, String appKey, String packageName, String pushId, int type,
            String tags) {
        subTagsTask.setAppId(appId);
        subTagsTask.setAppKey(appKey);
        subTagsTask.setTargetPackage(packageName);
        subTagsTask.setRegistrationId(pushId);
        // As with the switch task, the type goes in through isErrorCodeRange, and the tags string
        // goes in through setAlias.
        subTagsTask.isErrorCodeRange(type);
        subTagsTask.setAlias(tags);
        return subTagsTask.execute();
    }

    public boolean clearAllNotification(String packageName) {
        // Mode 0 with no tag asks for every notification of the package to be cleared.
        return clearNotification(packageName, 0, null);
    }

    public boolean cancelNotificationByIds(String packageName, int[] ids) {
        // The ids are stored on the shared task before mode 1 is chosen, and they remain set for
        // any later call.
        notificationPlatform.setMessageIds(ids);
        return clearNotification(packageName, 1, null);
    }

    public boolean cancelNotificationByKey(String packageName, String key) {
        // Mode 2 passes the key through as the tag.
        return clearNotification(packageName, 2, key);
    }

    /**
     * Shared by the three clearing methods: mode 0 clears all, 1 clears by ids and 2 clears by
     * key. The tag is set on every call, so a key left by an earlier mode-2 call is replaced by
     * null in modes 0 and 1.
     */
    private boolean clearNotification(String packageName, int mode, String tag) {
        notificationPlatform.setTargetPackage(packageName);
        notificationPlatform.isErrorCodeRange(mode);
        notificationPlatform.setTag(tag);
        return notificationPlatform.execute();
    }
}
