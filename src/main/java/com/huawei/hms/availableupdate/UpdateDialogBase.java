package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/** A dialog of the update screens: shown over an activity, it tells its listener confirm or cancel. */
public abstract class UpdateDialogBase {
    /** Told the user's answer. */
    public interface Listener {
        void onConfirm(UpdateDialogBase dialog);

        void onCancel(UpdateDialogBase dialog);
    }

    private Activity activity;
    private Listener listener;
    private AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public void show(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        dialog = createDialog();
        dialog.show();
    }

    public Activity getActivity() {
        return activity;
    }

    /** The activity's own theme. */
    public int getThemeId() {
        return 0;
    }

    public void fireConfirm() {
        dismiss();
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public void fireCancel() {
        dismiss();
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
