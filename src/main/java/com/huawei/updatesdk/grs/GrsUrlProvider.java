/*
 * Base class for service URL providers. getUrl asks the GRS client for the service's URL in the
 * current service country. It falls back to the subclass's getDefaultUrl when no country is set,
 * when the lookup throws, or when it returns an empty value. refreshUrl skips work when
 * PackageUtils.canRefresh refuses or the cached entry is under a day old; otherwise it runs a
 * UriQueryTask and waits up to one second for it.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.service.storage.CacheManager;
import com.huawei.updatesdk.util.PackageUtils;
import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class GrsUrlProvider {
    public String getUrl(Context context) {
        String country = OtaUpdateManager.getInstance().getServiceCountry();
        if (TextUtils.isEmpty(country)) {
            UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return getDefaultUrl(context);
        }
        return queryGrsUrl(context, country);
    }

    private String queryGrsUrl(Context context, String str) {
        String tag = StringDecoder.decode("").intern();
        String url = null;
        try {
            GrsBaseInfo grsInfo = new GrsBaseInfo();
            grsInfo.setSerCountry(str);
            GrsClient grsClient = new GrsClient(context, grsInfo);
            url = grsClient.synGetGrsUrl(getServiceName(), StringDecoder.decode("").intern());
        } catch (Throwable thr) {
            UpdateLog.logWarn(tag, StringDecoder.decode("").intern() + thr.toString());
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            UpdateLog.logInfo(tag, StringDecoder.decode("").intern());
            return getDefaultUrl(context);
        }
        // Only the part of the URL before its first dot is logged.
        UpdateLog.logInfo(tag, StringDecoder.decode("").intern() + extractHost(url));
        return url;
    }

    private String extractHost(String prefix) {
        if (prefix == null) {
            return null;
        }
        try {
            // With no dot, indexOf gives -1 and substring throws, so the catch logs the error and
            // null is appended to the caller's message.
            int index = prefix.indexOf('.');
            return prefix.substring(0, index);
        } catch (Exception e) {
            String msg = e.toString();
            Logger2.logMessage(StringDecoder.decode("").intern(), msg);
            return null;
        }
    }

    private boolean needsRefresh(Context context, String storedCountry) {
        if (!PackageUtils.canRefresh(context, storedCountry, isLocalOnly())) {
            return false;
        }
        long lastUpdateTime = CacheManager.getInstance().getLong(storedCountry);
        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        long cachePeriod = 86400000L;
        // Math.abs treats a stored time in the future like one in the past. For example, a time
        // stored 1,000 ms ahead gives an elapsed value of -1,000, which still counts as valid.
        boolean stillValid = Math.abs(elapsed) < cachePeriod;
        // Within a day of the last query the cached value is reused
        if (stillValid) {
            // On a cache hit, the string stored under this country key becomes the manager's
            // service country and no query runs.
            String cached = CacheManager.getInstance().getString(storedCountry);
            OtaUpdateManager.getInstance().setServiceCountry(cached);
            return false;
        }
        return true;
    }

    public void refreshUrl() {
        String storedCountry;
        AsyncTask<Void, Void, String> task;
        Context context = ApplicationWrapper.getInstance().getContext();
        storedCountry = getCountryCode();
        if (!needsRefresh(context, storedCountry)) {
            return;
        }
        Locale locale = Locale.ROOT;
        Object arg = storedCountry;
        String uriStr = String.format(locale, StringDecoder.decode("").intern(), arg);
        task = new UriQueryTask(uriStr, storedCountry);
        // Each refresh creates a new single-thread executor for its task.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
        try {
            // The wait lasts at most one second. On a timeout the task keeps running and the
            // exception is only logged, so refreshUrl may return before the country is updated.
            task.get(1000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String msg = StringDecoder.decode("").intern() + e.toString();
            UpdateLog.logError(StringDecoder.decode("").intern(), msg);
        }
    }

    public boolean isLocalOnly() {
        return false;
    }

    public abstract void onUrlListReceived(List<String> list);

    public void onServerUrlChanged(String str) {
    }

    public abstract String getCountryCode();

    public abstract String getDefaultUrl(Context context);

    public abstract String getServiceName();
}
