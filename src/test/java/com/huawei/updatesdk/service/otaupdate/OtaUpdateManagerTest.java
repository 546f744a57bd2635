/*
 * Robolectric tests of the update check and how its answers reach a CheckUpdateListener.
 * checkUpdate gets the store address from the address provider and works off the main thread, so
 * the tests poll while idling the main looper until the listener is told. Each try logs the
 * request path under an empty tag, which lets a test count the tries.
 * OtaCallbackHolder.UpdateCallback maps a response to onCheckFailed, onUpdateNotFound or
 * onUpdateFound. A found answer's server address is kept in the provider returned for "".
 */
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
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckRequest;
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
    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> told = new ArrayList<>();
    /**
     * Each callback is turned into one text line, so a test can compare the whole sequence of
     * answers as a single list.
     */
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

    /**
     * Polls for up to 250 × 20 ms = 5 s. Idling the main looper each round runs any listener calls
     * posted to the main thread.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 250 && told.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The check takes the store address from the address provider and its request is tried four
     * times (three retries), then the listener told. With the hidden names the address is "", so the
     * request fails before it connects, and the check has failed.
     */
    @Test
    public void updateCheckRetriesThenTellsTheListener() throws Exception {
        try (ServerSocket store = new ServerSocket(0)) {
            // A 200 ms accept timeout bounds the final check that nobody connected.
            store.setSoTimeout(200);
            // RequestBean.setUrl is static, so the finally block resets it to null to keep it from
            // leaking into other tests.
            RequestBean.setUrl("https://127.0.0.1:" + store.getLocalPort() + "/store");
            // Clearing the log lets the loop below count only the tries of this check.
            ShadowLog.clear();

            OtaUpdateManager.getInstance().checkUpdate(context, listener);
            awaitAnswer();

            // A failed check reports response code 0.
            assertEquals(List.of("failed 0"), told);
            String body = new UpdateCheckRequest(null).getPath();
            int tries = 0;
            // Each try logs the request path once, so four matches mean one try plus three
            // retries.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
                if (item.msg.equals(body)) {
                    tries++;
                }
            }
            assertEquals(4, tries);
            assertEquals("", new UpdateCheckRequest(null).getUrl());
            // the earlier address is not used: the wait for a connection times out
            assertThrows(SocketTimeoutException.class, () -> store.accept().close());
        } finally {
            RequestBean.setUrl(null);
        }
    }

    /** Without a network the check has failed. */
    @Test
    public void noNetwork() throws Exception {
        // With no active network, the check fails with code 0, the same answer as a failed
        // request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowLog.clear();
        OtaUpdateManager.getInstance().checkUpdate(context, listener);
        awaitAnswer();
        assertEquals(List.of("failed 0"), told);
    }

    /** The check's answer: failed, not found, or found (and the store address it brings is kept). */
    @Test
    public void answersOfTheUpdateCheck() throws Exception {
        // The callback tells whichever listener is held here, so it must be set before onCompleted
        // is called.
        OtaCallbackHolder.setOtaUpdateInfo(listener);
        OtaCallbackHolder.UpdateCallback callback = new OtaCallbackHolder.UpdateCallback(false);

        UpdateCheckResponse failed = new UpdateCheckResponse();
        // Status 1 with a 503 is reported as a failed check carrying 503.
        failed.setStatus(1);
        failed.setResponseCode(503);
        callback.onCompleted(null, failed);

        UpdateCheckResponse none = new UpdateCheckResponse();
        none.setResponseCode(200);
        // A 200 with no update info is reported as not found.
        callback.onCompleted(null, none);

        UpdateCheckResponse found = new UpdateCheckResponse();
        // fromJson fills the update info, and its serverUrl is what onUpdateFound sees.
        found.fromJson(new JSONObject("{\"updateInfo\":{\"serverUrl\":\"https://127.0.0.1:1/store\"}}"));
        found.setResponseCode(200);
        callback.onCompleted(null, found);

        assertEquals(List.of("failed 503", "not found 200", "found https://127.0.0.1:1/store"), told);
        assertTrue(found.toJson().contains("127.0.0.1"));
        // Handling the found answer also stores its server address, which the provider for "" then
        // returns from getCountryCode.
        assertEquals("https://127.0.0.1:1/store", ProviderRegistry.getProvider("").getCountryCode());
    }
}
