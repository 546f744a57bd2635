/*
 * Builds an alert dialog with a formatted message and confirm and back buttons: the message
 * defaults to a string loaded at construction, setMessage can replace it, and the two buttons
 * route to fireConfirm and fireCancel.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateMessageDialog extends UpdateDialogBase {

    public String message;

    public UpdateMessageDialog() {
        message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        String strLabel = StringDecoder._se_v1("").intern();
        int intLabel = ResourceLoaderUtil.getStringId(strLabel);
        String strConfirm = StringDecoder._se_v1("").intern();
        int intConfirm = ResourceLoaderUtil.getStringId(strConfirm);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), getThemeId());
        // The stored message fills a format argument of the label resource rather than being shown
        // directly; changing it after createDialog does not alter a dialog already built.
        dialog.setMessage(getActivity().getString(intLabel, message));
        dialog.setPositiveButton(intConfirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                fireConfirm();
            }

        });
        int strBack = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        dialog.setNegativeButton(strBack, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateMessageDialog.this.fireCancel();
            }

        });

        return dialog.create();
    }

}
