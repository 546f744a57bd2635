/*
 * Shows one button whose label follows the download held by BetaNotifyManager. A click sends the
 * broadcast built by BetaNotifyManager.clickIntent with argument 1. Each created view stores its
 * dialog in the static instance so other code can push state changes through updateBtn, and it
 * drops that link when the view goes.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pushsdk.R;
import com.tencent.bugly.beta.download.DownloadTask;

// The upgrade screen: its button shows the download's state and, pressed, acts like the notification.
public class UpgradeDialog extends Fragment {
    public static UpgradeDialog instance;
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        button = new Button(getActivity());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(BetaNotifyManager.instance.clickIntent(getActivity(), 1));
            }
        });
        updateBtn(BetaNotifyManager.instance.task);
        return button;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The link is cleared only when no newer dialog has taken it over.
        if (instance == this) {
            instance = null;
        }
    }

    public void updateBtn(final DownloadTask task) {
        // Calls that arrive before onCreateView has built the button are dropped.
        if (button == null) {
            return;
        }
        // Posting moves the label change onto the button's UI thread, so callers may be on any
        // thread.
        button.post(new Runnable() {
            @Override
            public void run() {
                // No task counts as status 0. Status 1 shows install, 2 shows downloading, and any
                // other value shows download.
                int status = task == null ? 0 : task.getStatus();
                button.setText(status == 1 ? R.string.beta_install : status == 2 ? R.string.beta_downloading : R.string.beta_download);
            }
        });
    }
}
