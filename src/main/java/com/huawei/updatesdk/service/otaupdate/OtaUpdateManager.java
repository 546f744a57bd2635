package com.huawei.updatesdk.service.otaupdate;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.download.OtaCallbackHolder;
import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;

import java.util.Locale;

/**
 * The update SDK's entry: checks the store for an update of the app and tells the listener. Keeps the
 * device's country (from the store's content provider, else the locale) and the service country.
 */
public final class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();

    private volatile String queryResult;
    private volatile String serviceCountry;

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    /** Checks for an update; the listener is told on the main thread. */
    public void checkUpdate(Context context, CheckUpdateListener listener) {
        ApplicationWrapper.getInstance().init(context);
        OtaCallbackHolder.setOtaUpdateInfo(listener);
        OtaCallbackHolder.checkUpdate(false);
    }

    public String getCountryCode() {
        return TextUtils.isEmpty(queryResult) ? Locale.getDefault().getCountry() : queryResult;
    }

    public void setQueryResult(String queryResult) {
        this.queryResult = queryResult;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }
}
