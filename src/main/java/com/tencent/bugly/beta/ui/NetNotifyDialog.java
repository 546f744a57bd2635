/*
 * A one-button screen: pressing the button restarts the download held in task, when one is set,
 * and then finishes the hosting activity.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pushsdk.R;
import com.tencent.bugly.beta.download.DownloadTask;

// Asks whether the stopped download may go on over the metered network.
public class NetNotifyDialog extends Fragment {
    /**
     * Nothing here sets it; when it stays null, the button only closes the activity.
     */
    public DownloadTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        button.setText(R.string.beta_continue_download);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    task.download();
                }
                // This runs even without a task, so the button always dismisses the screen.
                getActivity().finish();
            }
        });
        return button;
    }
}
