/*
 * A short-lived activity that reads a file path from its launch intent and wraps the file in a
 * content URI from ApkProvider. It starts a view intent with the package MIME type, granting read
 * permission on that URI so the installer can open it, and finishes itself whatever the outcome.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;
import com.tencent.bugly.beta.global.ApkProvider;

import java.io.File;

/** Hands the downloaded package (its path in the extras) to the system's installer, then closes. */
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(StringDecoder.decode("").intern());
        // A missing extra gives a null path; a path that is absent or not a regular file is only
        // logged.
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile()) {
            Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(ApkProvider.uriFor(this, file), ApkProvider.APK_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(install);
            } catch (ActivityNotFoundException e) {
                // With no activity to take the intent, the failure is logged and the activity
                // still closes.
                Logger2.logException("PackageInstallerActivity", "no installer", e);
            }
        } else {
            Logger2.logError("PackageInstallerActivity", "no package at " + path);
        }
        finish();
    }
}
