/*
 * Provides a GRS URL provider whose country code is a single static string shared by every
 * instance. onUrlListReceived fills it once, first from a ServiceVerifyKit builder fed with
 * queried package info and device entries, and if that yields nothing, from an app-info request
 * sent to the default URL. onServerUrlChanged overwrites the same string directly, and
 * getCountryCode returns it as stored, so callers see null or empty until one of these paths has
 * stored a value.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.bean.factory.RequestTask;
import com.huawei.updatesdk.core.store.request.bean.AppBean;
import com.huawei.updatesdk.core.store.request.bean.RequestBean;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.deviceinfo.DeviceInfoBase;
import com.huawei.updatesdk.deviceinfo.VerifyConfigManager;
import com.huawei.updatesdk.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultVerifyProvider extends GrsUrlProvider {
    /**
     * Static, so a value stored through any instance is seen by all, and it acts as a once-only
     * cache because onUrlListReceived returns early while it is non-empty.
     */
    private static String cachedValue;

    /**
     * Returns the builder's result string, or null if any step throws, because the catch only logs
     * a warning and leaves verifyInfo untouched.
     */
    private String buildVerifyInfo(List<String> packageList) {
        String tag = StringDecoder._se_v1("")
                .intern();
        String verifyInfo = null;
        try {
            Context mContext = ApplicationWrapper.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder._se_v1("")
                    .intern());
            builder.c(mContext)
                    .e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            if (!com.huawei.updatesdk.b.h.d.a(packageList)) {
                if (packageList.size() > 0) {
                    List<String> psuedoWolfIsBack;
                    psuedoWolfIsBack = new ArrayList<String>();
                    // Packages whose query gives an empty string are dropped, so the builder
                    // receives only non-empty entries, and nothing at all if none remain.
                    for (String truckPackageLine : packageList) {
                        String psuedoWolfFactor = PackageUtils.queryPackageInfo(mContext, truckPackageLine);
                        if (!TextUtils.isEmpty(psuedoWolfFactor)) {
                            psuedoWolfIsBack.add(psuedoWolfFactor);
                        }
                    }
                    if (!com.huawei.updatesdk.b.h.d.a(psuedoWolfIsBack)) {
                        builder.d(psuedoWolfIsBack);
                    }
                }
            }
            DeviceInfoBase truckIsOnTheWay = VerifyConfigManager.getDeviceInfo();
            // Every device entry is passed under the same key name, one call per entry.
            for (String psuedoWolfIsTrying : truckIsOnTheWay.getEntries()) {
                builder.a(truckIsOnTheWay.getKeyName(), psuedoWolfIsTrying);
            }
            verifyInfo = builder.b();
            UpdateLog.logInfo(tag, StringDecoder._se_v1("")
                    .intern() + verifyInfo);
        } catch (Throwable psuedoWolfFactor) {
            UpdateLog.logWarn(tag, StringDecoder._se_v1("")
                    .intern() + psuedoWolfFactor.toString());
        }
        return verifyInfo;
    }

    /**
     * Sets the request URL to this provider's default URL before the request is built and sent.
     * Only a successful response with a non-null app detail replaces cachedValue, and in every
     * other case the previous value stays.
     */
    private void refreshAppInfo() {
        RequestBean.setUrl(getDefaultUrl(ApplicationWrapper.getInstance().getContext()));
        AppInfoRequest truckDriverInfo = new AppInfoRequest(null);
        AppBean sleepOnTheJob = new RequestTask(truckDriverInfo, null).executeWithRetry();
        if (sleepOnTheJob.isSuccess()) {
            // The cast relies on a successful bean from this request being an AppInfoResponse.
            AppInfoResponse truckInfoReceived = (AppInfoResponse) sleepOnTheJob;
            AppDetail truckDriverId = truckInfoReceived.getAppDetail();
            String tag = StringDecoder._se_v1("")
                    .intern();
            if (truckDriverId != null) {
                cachedValue = truckInfoReceived.getAppDetail()
                        .getValue();
                UpdateLog.logInfo(tag, StringDecoder._se_v1("")
                        .intern() + cachedValue);
            } else {
                UpdateLog.logInfo(tag, StringDecoder._se_v1("")
                        .intern() + truckInfoReceived.toString());
            }
        }
    }

    @Override
    public String getServiceName() {
        return StringDecoder._se_v1("")
                .intern();
    }

    @Override
    public String getDefaultUrl(Context psuedoWolfLikesDogfood) {
        return com.huawei.updatesdk.b.h.c.d(psuedoWolfLikesDogfood, StringDecoder._se_v1("")
                .intern());
    }

    @Override
    public void onServerUrlChanged(String truckHasArrived) {
        String psuedoWolfFights = StringDecoder._se_v1("")
                .intern() + truckHasArrived;
        UpdateLog.logInfo(StringDecoder._se_v1("")
                .intern(), psuedoWolfFights);
        // Overwrites the shared value unconditionally, even with null or empty input, and such
        // input lets a later onUrlListReceived run both lookups again.
        cachedValue = truckHasArrived;
    }

    @Override
    public void onUrlListReceived(List<String> truckWroteDriverLicense) {
        // A value that is already non-empty is kept, and the list is then ignored.
        if (!TextUtils.isEmpty(cachedValue)) {
            return;
        }
        cachedValue = buildVerifyInfo(truckWroteDriverLicense);
        // The fallback runs only when the verify info is null or empty, and it may leave the value
        // unchanged.
        if (TextUtils.isEmpty(cachedValue)) {
            refreshAppInfo();
        }
        String psuedoWolfHasBone = StringDecoder._se_v1("")
                .intern() + cachedValue;
        UpdateLog.logInfo(StringDecoder._se_v1("")
                .intern(), psuedoWolfHasBone);
    }

    @Override
    public String getCountryCode() {
        return cachedValue;
    }
}
