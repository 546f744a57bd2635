/*
 * Handles broadcasts on a background executor, in two kinds. Network-change broadcasts refresh the
 * shared static netStatus and pass the old and new values to every NetStatusListener in
 * netListeners. Broadcasts matching BetaNotifyManager's intent filter branch on an int extra.
 * Action 1 acts on the manager's current download task according to its status: it installs a
 * verified file, re-registers and restarts the download, or stops the download and unregisters it.
 * addTask registers a task's listener under its download URL, and a later network broadcast
 * reaches that task through the map.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.beta.global.BetaUtils;
import com.tencent.bugly.beta.global.GlobalState;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.BetaExecutor;
import com.tencent.bugly.proguard.BetaLog;
import com.tencent.bugly.proguard.FileDigests;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BetaReceiver extends BroadcastReceiver {
    /**
     * Listeners are keyed by download URL, so registering the same URL again replaces the earlier
     * listener. The concurrent map lets the executor thread iterate while addTask or the stop
     * branch changes entries.
     */
    public static ConcurrentHashMap<String, NetStatusListener> netListeners = new ConcurrentHashMap(3);
    public static String CONNECTIVITY_CHANGE = StringDecoder._se_v1("").intern();
    /**
     * Holds the last network status seen. It is refreshed by addTask and by each connectivity
     * broadcast, and it supplies the "old" value when the next change arrives.
     */
    public static int netStatus = 0;

    /**
     * Reads the current status before registering, so the task's listener has an up-to-date
     * baseline for the next change. The class lock serialises concurrent registrations.
     */
    public static synchronized void addTask(DownloadTask downloadTask) {
        netStatus = BetaUtils.getNetStatus(GlobalState.INSTANCE.context);
        NetNotifyDialog dialog = new NetNotifyDialog();
        dialog.task = downloadTask;
        BetaReceiver.netListeners.put(downloadTask.getDownloadUrl(), new NetStatusListener(2, downloadTask, Boolean.valueOf(false), dialog));
    }

    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        // The work runs on BetaExecutor, so the synchronized modifier only guards submitting the
        // Runnable, not its body.
        BetaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An intent with a null action throws here, and the catch block below handles
                    // it.
                    if (intent.getAction().equals(BetaReceiver.CONNECTIVITY_CHANGE)) {
                        // notify every listener of the old and new network status
                        int oldStatus = BetaReceiver.netStatus;
                        // The old value must be captured before this overwrite, or listeners would
                        // receive identical old and new statuses.
                        BetaReceiver.netStatus = BetaUtils.getNetStatus(context);
                        for (NetStatusListener listener : BetaReceiver.netListeners.values()) {
                            listener.onNetStatusChanged(oldStatus, BetaReceiver.netStatus);
                        }
                    } else if (intent.getAction().equals(BetaNotifyManager.instance.intentFilter)) {
                        String intern = StringDecoder._se_v1("").intern();
                        DownloadTask downloadTask;
                        boolean valid;
                        // A missing extra yields -1, which falls to the default branch and is only
                        // logged.
                        switch (intent.getIntExtra(intern, -1)) {
                            case 1:
                                downloadTask = BetaNotifyManager.instance.task;
                                if (downloadTask != null) {
                                    File saveFile;
                                    String fileMd5;
                                    // Statuses outside 0 to 5 match no case, but the upgrade
                                    // dialog button is still refreshed below.
                                    switch (downloadTask.getStatus()) {
                                        case 0:
                                            // reuse the saved file if its hash matches the task's MD5, otherwise download again
                                            saveFile = downloadTask.getSaveFile();
                                            if (saveFile == null || !saveFile.exists()) {
                                                valid = false;
                                            } else if (saveFile.getName().endsWith(StringDecoder._se_v1("").intern())) {
                                                fileMd5 = FileDigests.digest(saveFile, StringDecoder._se_v1("").intern());
                                                valid = !TextUtils.isEmpty(downloadTask.getMD5()) && TextUtils.equals(downloadTask.getMD5().toUpperCase(), fileMd5);
                                            } else {
                                                valid = false;
                                            }
                                            if (!valid) {
                                                // The listener is registered before download starts,
                                                // so network changes during the download reach this
                                                // task.
                                                addTask(downloadTask);
                                                downloadTask.download();
                                                break;
                                            }
                                            BetaUtils.installApk(GlobalState.INSTANCE.context, downloadTask.getSaveFile(), downloadTask.getMD5());
                                            break;
                                        case 1:
                                            BetaUtils.installApk(GlobalState.INSTANCE.context, downloadTask.getSaveFile(), downloadTask.getMD5());
                                            break;
                                        case 2:
                                            // The listener is removed before stopping, so later
                                            // network changes no longer act on this task.
                                            BetaReceiver.netListeners.remove(downloadTask.getDownloadUrl());
                                            downloadTask.stop();
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                            // Repeats the case 0 check. An invalid file is
                                            // downloaded again; a valid one is installed.
                                            saveFile = downloadTask.getSaveFile();
                                            if (saveFile == null || !saveFile.exists()) {
                                                valid = false;
                                            } else if (saveFile.getName().endsWith(StringDecoder._se_v1("").intern())) {
                                                fileMd5 = FileDigests.digest(saveFile, StringDecoder._se_v1("").intern());
                                                valid = !TextUtils.isEmpty(downloadTask.getMD5()) && TextUtils.equals(downloadTask.getMD5().toUpperCase(), fileMd5);
                                            } else {
                                                valid = false;
                                            }
                                            if (!valid) {
                                                addTask(downloadTask);
                                                downloadTask.download();
                                                break;
                                            }
                                            BetaUtils.installApk(GlobalState.INSTANCE.context, downloadTask.getSaveFile(), downloadTask.getMD5());
                                            break;
                                    }
                                    // The dialog button is refreshed only when no custom
                                    // upgradeScreen is set and a dialog instance exists. Either
                                    // way, the handler returns.
                                    if (com.tencent.bugly.beta.upgrade.UpgradeSettings.INSTANCE.upgradeScreen == null && UpgradeDialog.instance != null) {
                                        UpgradeDialog.instance.updateBtn(downloadTask);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            case 2:
                                // Action 2 shows the notification manager's fragment instead of
                                // touching the download task.
                                UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
                                return;
                            default:
                                Log.v("", StringDecoder._se_v1("").intern());
                                return;
                        }
                    }
                } catch (Exception e) {
                    // The stack trace is printed only when BetaLog.error returns false.
                    if (!BetaLog.error(e)) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
