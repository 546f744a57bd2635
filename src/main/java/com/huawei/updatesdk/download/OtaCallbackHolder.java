/*
 * Holds one process-wide CheckUpdateListener and runs an update check whose result goes to it.
 * checkUpdate takes the request URL from a registered provider and queues an UpdateCheckRequest
 * with an UpdateCallback through TaskManager. onCompleted then calls the listener's failed,
 * not-found or found method. The listener is a plain static field, so it must be set before the
 * result arrives, and whichever listener is stored at that moment receives it.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.grs.ProviderRegistry;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.core.store.request.bean.AppBean;
import com.huawei.updatesdk.core.store.request.bean.Callback;
import com.huawei.updatesdk.core.store.request.bean.RequestBean;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckResponse;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateListener;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

public class OtaCallbackHolder {

    private static CheckUpdateListener checkUpdateListener;

    public static CheckUpdateListener getOtaUpdateInfo() {
        return checkUpdateListener;
    }

    public static void setOtaUpdateInfo(CheckUpdateListener listener) {
        checkUpdateListener = listener;
    }

    /**
     * When z is true the request carries the OtaUpdateManager country code, otherwise the country
     * is null, and the same flag becomes keepRecord in the callback.
     */
    public static void checkUpdate(boolean z) {
        String str = null;
        if (z) {
            str = OtaUpdateManager.getInstance().getCountryCode();
        }
        // The URL is set before the task is queued, so the request goes to the provider's current
        // address.
        RequestBean.setUrl(ProviderRegistry.getProvider(StringDecoder.decode("").intern()).getUrl(ApplicationWrapper.getInstance().getContext()));
        TaskManager.newTask(new UpdateCheckRequest(str), new UpdateCallback(z));
    }

    public static class UpdateCallback implements Callback {
        private boolean keepRecord;

        public UpdateCallback(boolean z) {
            this.keepRecord = z;
        }

        @Override
        public void onExecuted(RequestBean request2, AppBean appBean) {
        }

        @Override
        public void onCompleted(RequestBean request2, AppBean appBean) {
            // With no listener registered, the result is dropped without any callback.
            if (OtaCallbackHolder.getOtaUpdateInfo() == null) {
                return;
            }
            if (appBean instanceof UpdateCheckResponse) {
                UpdateCheckResponse resultBean = (UpdateCheckResponse) appBean;
                if (!resultBean.isResponseSucceed()) {
                    OtaCallbackHolder.getOtaUpdateInfo().onCheckFailed(appBean.getResponseCode());
                    return;
                }
                AppDetailInfo appDetailInfo = resultBean.getUpdateInfo();
                if (appDetailInfo == null) {
                    OtaCallbackHolder.getOtaUpdateInfo().onUpdateNotFound(appBean.getResponseCode());
                    return;
                }
                // The response's server URL is passed to the provider's onServerUrlChanged only
                // for checks started with z false.
                if (!this.keepRecord) {
                    ProviderRegistry.getProvider(StringDecoder.decode("").intern()).onServerUrlChanged(appDetailInfo.getServerUrl());
                }
                OtaCallbackHolder.getOtaUpdateInfo().onUpdateFound(appDetailInfo);
                return;
            }
            // A result that is not an UpdateCheckResponse is reported as not found, not as a
            // failure.
            OtaCallbackHolder.getOtaUpdateInfo().onUpdateNotFound(appBean.getResponseCode());
        }
    }
}
