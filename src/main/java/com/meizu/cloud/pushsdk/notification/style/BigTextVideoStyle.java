/*
 * Builds a big-text notification on top of the large-icon style. When the message carries video
 * settings, it also downloads a zip to external storage, unpacks it, and stores the unpacked
 * folder's path in the notification's extras. decorateNotification first lets the parent decorate.
 * It then stops with an error log if there is no video setting, if Wi-Fi is required but not
 * connected, or if the package name is not a single path segment. Download and extraction run on
 * the calling thread; only the cleanup of the package folder goes to BackgroundTaskRunner.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.support.concurrent.executor.BackgroundTaskRunner;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV4;
import com.meizu.cloud.pushsdk.networking.ConnectionFactory;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.resource.FileUtils;
import com.meizu.cloud.pushsdk.notification.resource.ZipExtractor;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.NetworkUtils;

import java.io.File;

/**
 *  如果魅族设备有展示大视频通知权限，并且在连接WiFi可以展示大视频
 */

public class BigTextVideoStyle extends LargeIconStyle {

    public BigTextVideoStyle(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void applyExpandableStyle(Notification.Builder builder, MessageV3 message) {
        // The big text style is set only when the platform check passes; otherwise the builder
        // keeps whatever style it already had.
        if(MinSdkChecker.isSupportNotificationBuild()) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(message.getTitle());
            bigTextStyle.bigText(message.getNotificationStyle().getExpandableText());
            builder.setStyle(bigTextStyle);
        }
    }

    @Override
    public void decorateNotification(Notification notification, final MessageV3 messageV3) {
        super.decorateNotification(notification, messageV3);

        MessageV4 messageV4 = MessageV4.parse(messageV3);
        String logMessage = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();

        if(messageV4.getActVideoSetting() == null) {
            DebugLogger.e(tag, logMessage);
            return;
        }
        if(messageV4.getActVideoSetting().isWifiDisplay() && !NetworkUtils.isWifiConnected(context)) {
            DebugLogger.e(tag, logMessage);
            return;
        }
        String packageName = messageV3.getUploadDataPackageName();
        // The package name becomes a directory name below, so names containing separators, or
        // equal to "." or "..", are rejected to stop the path leaving the per-package folder.
        if (!isSinglePathSegment(packageName)) {
            DebugLogger.e(tag, logMessage);
            return;
        }
        final String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("").intern() + packageName;
        // The current millis serve as the download's file name and, after a decoded prefix, as the
        // extraction folder name. For example, 1234 gives rootDir/1234 for the zip and rootDir/
        // followed by prefix plus 1234 for the folder.
        final String fileName = String.valueOf(System.currentTimeMillis());
        String actUrl = messageV4.getActVideoSetting().getActUrl();
        // The download is built and executed synchronously. An empty URL or a failed download
        // skips extraction but not the cleanup scheduled below.
        if (!TextUtils.isEmpty(actUrl) && (ConnectionFactory.download(actUrl, rootDirPath, fileName).build().execute().isSuccess())) {
            DebugLogger.i(tag, StringDecoder.decode("").intern() + actUrl + StringDecoder.decode("").intern());
            final String extractPath = rootDirPath + File.separator  + StringDecoder.decode("").intern() + fileName;
            String filePath = rootDirPath + File.separator  + fileName;
            ZipExtractor zipExtractor = new ZipExtractor(filePath, extractPath);
            boolean extractRes = zipExtractor.extract();
            DebugLogger.i(tag, StringDecoder.decode("").intern() + extractRes);
            // The path is published only after a successful extraction, nested as a bundle inside
            // a bundle, and only on platforms that pass the video-notification check.
            if(extractRes) {
                Bundle notificationBundle = new Bundle();
                notificationBundle.putString(StringDecoder.decode("").intern(), extractPath);
                Bundle bundle = new Bundle();
                bundle.putBundle(StringDecoder.decode("").intern(), notificationBundle);
                if(MinSdkChecker.isSupportVideoNotification()){
                    notification.extras.putBundle(StringDecoder.decode("").intern(), bundle);
                }
            }
        }
        // Reached by every call that got past the early returns, whether or not a download
        // happened. It deletes each entry that FileUtils.listFilesNewerThan returns for a cutoff
        // of one day before now.
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // 86400000 ms is one day
                for (File file : FileUtils.listFilesNewerThan(rootDirPath, String.valueOf(System.currentTimeMillis() - 86400000L))) {
                    FileUtils.deleteDirectory(file.getPath());
                    String msg = StringDecoder.decode("").intern() + file.getName() + StringDecoder.decode("").intern();
                    DebugLogger.i(StringDecoder.decode("").intern(), msg);
                }
            }
        });
    }

    /**
     * Accepts null, and any name that has no forward slash or platform separator and is not "." or
     * "..". For example, com.example.app passes while a/b and .. fail.
     */
    private static boolean isSinglePathSegment(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
                && !".".equals(name) && !"..".equals(name));
    }
}
