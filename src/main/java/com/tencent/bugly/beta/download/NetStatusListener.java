package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;

// Follows the network for one download: on the network status that needs asking it stops the download and
// shows the dialog (unless already confirmed); back on Wi-Fi it resumes a stopped download.
public class NetStatusListener {
    private final int askStatus;
    private final DownloadTask task;
    private final Boolean confirmed;
    private final NetNotifyDialog dialog;

    public NetStatusListener(int askStatus, DownloadTask task, Boolean confirmed, NetNotifyDialog dialog) {
        this.askStatus = askStatus;
        this.task = task;
        this.confirmed = confirmed;
        this.dialog = dialog;
    }

    public void onNetStatusChanged(int oldStatus, int newStatus) {
        if (oldStatus == newStatus) {
            return;
        }
        if (newStatus == askStatus && !confirmed && task.getStatus() == 2) {
            task.stop();
            UiManager.show(dialog, true, true, 0L);
        } else if (newStatus == 1 && task.getStatus() >= 3) {
            task.download();
        }
    }
}
