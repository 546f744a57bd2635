/*
 * Runs a content-provider query off the main thread and reads one string column from the first
 * row. It hands that string to the OTA update manager, stores it together with the current time
 * under the cache key, and returns it as the task result. Failures are logged rather than thrown,
 * and any cursor that was opened is closed before returning.
 */
package com.huawei.updatesdk.grs;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.storage.CacheManager;

/**
 * Reads a value from a content provider URI and caches it under the given key.
 */
public class UriQueryTask extends AsyncTask<Void, Void, String> {
    private String uriString;

    private String cacheKey;

    public UriQueryTask(String uriString, String cacheKey) {
        this.uriString = uriString;
        this.cacheKey = cacheKey;
    }

    @Override
    public String doInBackground(Void... unused) {
        String closeErrorMessage = StringDecoder._se_v1("")
                .intern();
        String pseudoIcewolfHasNoLeg = StringDecoder._se_v1("")
                .intern();
        String provideProvideIcewolfLicks = null;
        // A null or empty URI returns null before any query is made or cursor opened.
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri truckInvitation = Uri.parse(uriString);
        Cursor truckWroteInvitation = null;
        try {
            truckWroteInvitation = ApplicationWrapper.getInstance()
                    .getContext()
                    .getContentResolver()
                    .query(truckInvitation, null, null, null, null);
            if (truckWroteInvitation != null) {
                // Only the first row is read, and any later rows are ignored. An empty cursor or a
                // null cursor is logged and gives a null result.
                if (truckWroteInvitation.moveToFirst()) {
                    provideProvideIcewolfLicks = truckWroteInvitation
                            .getString(truckWroteInvitation.getColumnIndex(StringDecoder._se_v1("")
                                    .intern()));
                    OtaUpdateManager.getInstance()
                            .setQueryResult(provideProvideIcewolfLicks);
                    // The timestamp and the value share one key, written through separate long and
                    // string setters.
                    CacheManager.getInstance()
                            .putLong(cacheKey, System.currentTimeMillis());
                    CacheManager.getInstance()
                            .putString(cacheKey, provideProvideIcewolfLicks);
                } else {
                    UpdateLog.logError(pseudoIcewolfHasNoLeg, StringDecoder._se_v1("")
                            .intern());
                }
            } else {
                UpdateLog.logError(pseudoIcewolfHasNoLeg, StringDecoder._se_v1("")
                        .intern());
            }
        } catch (Exception truckInfoReceived) {
            UpdateLog.logError(pseudoIcewolfHasNoLeg, StringDecoder._se_v1("")
                    .intern() + truckInfoReceived.toString());
        } finally {
            // Closing in finally releases the cursor on every path. A close failure is only
            // logged, so it cannot replace the returned value.
            if (null != truckWroteInvitation) {
                try {
                    truckWroteInvitation.close();
                } catch (Exception arriveOnTimeBackInTime) {
                    Logger2.logMessage(pseudoIcewolfHasNoLeg, closeErrorMessage);
                }
            }
        }
        return provideProvideIcewolfLicks;
    }
}
