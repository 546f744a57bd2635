/*
 * Handles a notification-click command by turning its item into a UPS message and acting only when
 * the command's content equals this app's package name. In that case it cancels the notification,
 * sends a click report command, then dispatches on the skip type. Type 1 brings the app forward on
 * a new thread, type 2 opens the skip content as a URI, type 3 only reports, and type 4 opens an
 * intent URI pinned to this app. Every handled path except refused type 4 intents ends by queueing
 * a ReportResultTask, while unknown types return without a report.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCenter;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotificationJsonUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

final class NotificationSkipHandler extends CommandHandler {

    public NotificationSkipHandler(Command command) {
        super(command);
    }

    /**
     * Static bridges to the context and to the private putExtras, so other classes in this
     * package, TopActivityLauncher among them, can use them.
     */
    public static Context getContext(NotificationSkipHandler handler) {
        return handler.context;
    }

    public static Intent applyParams(Intent intent, Map map) {
        return putExtras(intent, map);
    }

    @Override
    public final void onExecute(Command command) {
        // The cast assumes a NotificationCommand; a null item ends handling before anything is
        // cancelled or reported.
        NotificationCommand notificationCommand = (NotificationCommand) command;
        InsideNotificationItem item = notificationCommand.getItem();
        String tag = StringDecoder._se_v1("").intern();
        if (item == null) {
            LogUtil.debug(tag, StringDecoder._se_v1("").intern());
            return;
        }
        UPSNotificationMessage message = NotificationJsonUtil.toUpsMessage(item);
        String content = notificationCommand.getContent();
        // For any other content nothing is cancelled, reported or launched; only an error is
        // logged at the end.
        boolean equals = this.context.getPackageName().equals(content);
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (equals) {
            // Report the click statistics before handling the skip action
            MapCommand mapCommand = new MapCommand(1030L);
            // Holds fixed key/value pairs plus the message id and package name, and the app id
            // only when PackageUtil returns a non-empty one.
            HashMap hashMap = new HashMap();
            hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(notificationCommand.getMsgId()));
            hashMap.put(StringDecoder._se_v1("").intern(), this.context.getPackageName());
            String packageValue = PackageUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageValue)) {
                hashMap.put(StringDecoder._se_v1("").intern(), packageValue);
            }
            mapCommand.setParams(hashMap);
            PushCenter.getInstance().sendCommand(mapCommand);
            LogUtil.debug(tag, StringDecoder._se_v1("").intern() + message.getSkipType() + StringDecoder._se_v1("").intern());
            // The nesting puts the type 4 branch after all the closing braces below; type 3 falls
            // straight to the report.
            int skipType = message.getSkipType();
            if (skipType != 4) {
                if (skipType != 3) {
                    if (skipType != 2) {
                        if (skipType != 1) {
                            LogUtil.error(tag, StringDecoder._se_v1("").intern() + message.getSkipType());
                            return;
                        }
                        // Bring the app to the front on a background thread
                        Context context = this.context;
                        Map<String, String> params = message.getParams();
                        new Thread(new TopActivityLauncher(this, context, params)).start();
                        // The report is queued right after the thread starts, so it does not wait
                        // for the launch to happen.
                        reportResult(message);
                        return;
                    }
                    // Open the skip content as a URI, only for the accepted prefixes
                    String skipContent = message.getSkipContent();
                    // Content matching neither decoded prefix is logged and not opened, but the
                    // result is still reported.
                    if (skipContent.startsWith(StringDecoder._se_v1("").intern()) || skipContent.startsWith(StringDecoder._se_v1("").intern())) {
                        Uri parse = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecoder._se_v1("").intern(), parse);
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity requires when
                        // the context is not an activity.
                        intent.setFlags(268435456);
                        putExtras(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.error(tag, StringDecoder._se_v1("").intern() + parse);
                        }
                    } else {
                        LogUtil.error(tag, StringDecoder._se_v1("").intern());
                    }
                    reportResult(message);
                    return;
                }
                reportResult(message);
                return;
            }
            // Open an intent URI, restricted to exported activities of this app
            String skipContent2 = message.getSkipContent();
            try {
                // Flag 1 is Intent.URI_INTENT_SCHEME, so the text is read as an intent: URI that
                // can carry its own action, package, component and extras.
                Intent parseUri = Intent.parseUri(skipContent2, 1);
                String packageName = parseUri.getPackage();
                String separator = StringDecoder._se_v1("").intern();
                // An explicit package or component naming another app stops handling with no
                // report; an empty one is allowed and is then replaced by this app's package.
                if (!TextUtils.isEmpty(packageName) && !this.context.getPackageName().equals(packageName)) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern() + this.context.getPackageName() + separator + parseUri.getPackage());
                    return;
                }
                String componentPackage = null;
                if (parseUri.getComponent() != null) {
                    componentPackage = parseUri.getComponent().getPackageName();
                }
                if (!TextUtils.isEmpty(componentPackage) && !this.context.getPackageName().equals(componentPackage)) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern() + this.context.getPackageName() + separator + parseUri.getPackage());
                    return;
                }
                // Clearing the selector matters because Android resolves a selector in place of
                // the intent; together with the forced package, resolution stays inside this app.
                parseUri.setSelector(null);
                parseUri.setPackage(this.context.getPackageName());
                // 335544320 is FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TOP, added on top
                // of any flags from the URI.
                parseUri.addFlags(335544320);
                putExtras(parseUri, message.getParams());
                // 65536 is MATCH_DEFAULT_ONLY; a resolved activity that is not exported is refused
                // with no report, while no match at all still reaches startActivity, whose failure
                // is caught below.
                ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(this.context.getPackageManager(), 65536);
                if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern() + resolveActivityInfo.toString());
                    return;
                }
                this.context.startActivity(parseUri);
            } catch (Exception e) {
                // Parse or launch failures are logged, and the result is still reported
                // afterwards.
                LogUtil.error(tag, StringDecoder._se_v1("").intern() + skipContent2, e);
            }
            reportResult(message);
        } else {
            LogUtil.error(tag, StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern() + equals);
        }
    }

    /**
     * Copies each entry as a string extra, skipping null entries and null keys but keeping null
     * values; a null map leaves the intent unchanged, and the same intent is returned.
     */
    private static Intent putExtras(Intent intent, Map<String, String> map) {
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    /**
     * The handler and message go to ReportResultTask, which TaskExecutor runs.
     */
    private void reportResult(UPSNotificationMessage uPSNotificationMessage) {
        TaskExecutor.execute(new ReportResultTask(this, uPSNotificationMessage));
    }
}
