package com.huawei.updatesdk.service.otaupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.updatesdk.core.store.request.bean.RequestBean;
import com.huawei.updatesdk.download.OtaCallbackHolder;
import com.huawei.updatesdk.grs.ProviderRegistry;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckResponse;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OtaUpdateManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> told = new ArrayList<>();
    private final CheckUpdateListener listener = new CheckUpdateListener() {
        @Override
        public void onCheckFailed(int responseCode) {
            told.add("failed " + responseCode);
        }

        @Override
        public void onUpdateNotFound(int responseCode) {
            told.add("not found " + responseCode);
        }

        @Override
        public void onUpdateFound(AppDetailInfo info) {
            told.add("found " + info.getServerUrl());
        }
    };

    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 250 && told.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Job 1: the check's store request is tried four times (three retries) and the listener told. The
     * request method's name is hidden (""), so no request reaches the store; every reply type has the
     * one hidden method name, so the reply is an app-info one, which counts as "not found".
     */
    @Test
    public void updateCheckRetriesThenTellsTheListener() throws Exception {
        try (ServerSocket store = new ServerSocket(0)) {
            store.setSoTimeout(200);
            String url = "https://127.0.0.1:" + store.getLocalPort() + "/store";
            RequestBean.setUrl(url);
            ShadowLog.clear();

            OtaUpdateManager.getInstance().checkUpdate(context, listener);
            awaitAnswer();

            assertEquals(List.of("not found 0"), told);
            int tries = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
                if (item.msg.startsWith(url)) {
                    tries++;
                }
            }
            assertEquals(4, tries);
            // nothing connected: the wait for one times out
            assertThrows(SocketTimeoutException.class, () -> store.accept().close());
        } finally {
            RequestBean.setUrl(null);
        }
    }

    /** Job 1: without a network the check isn't tried again. */
    @Test
    public void noNetwork() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowLog.clear();
        OtaUpdateManager.getInstance().checkUpdate(context, listener);
        awaitAnswer();
        assertEquals(List.of("not found 0"), told);
    }

    /** The check's answer: failed, not found, or found (and the store address it brings is kept). */
    @Test
    public void answersOfTheUpdateCheck() throws Exception {
        OtaCallbackHolder.setOtaUpdateInfo(listener);
        OtaCallbackHolder.UpdateCallback callback = new OtaCallbackHolder.UpdateCallback(false);

        UpdateCheckResponse failed = new UpdateCheckResponse();
        failed.setStatus(1);
        failed.setResponseCode(503);
        callback.onCompleted(null, failed);

        UpdateCheckResponse none = new UpdateCheckResponse();
        none.setResponseCode(200);
        callback.onCompleted(null, none);

        UpdateCheckResponse found = new UpdateCheckResponse();
        found.fromJson(new JSONObject("{\"updateInfo\":{\"serverUrl\":\"https://127.0.0.1:1/store\"}}"));
        found.setResponseCode(200);
        callback.onCompleted(null, found);

        assertEquals(List.of("failed 503", "not found 200", "found https://127.0.0.1:1/store"), told);
        assertTrue(found.toJson().contains("127.0.0.1"));
        assertEquals("https://127.0.0.1:1/store", ProviderRegistry.getProvider("").getCountryCode());
    }
}
