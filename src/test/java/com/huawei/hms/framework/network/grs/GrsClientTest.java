/*
 * Robolectric tests of the routing client and its request side. When the device is offline, a
 * lookup can only be answered from a stored server answer, which is kept under the key from
 * getGrsParasKey together with a "#expire" time. GrsResponse turns status, header and body into an
 * expiry, error fields or a retry delay. GrsRequestManager then starts a back-off on a 503 or
 * stores a success, and ReportHelper logs one report per list of responses. setUp gives every test
 * a fresh base info with service country CN.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.framework.network.grs.cache.GrsCacheProvider;
import com.huawei.hms.framework.network.grs.parse.GrsLocalConfigBase;
import com.huawei.hms.framework.network.grs.parse.RecordLoader;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequestManager;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.request.ReportHelper;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private Context context;
    private GrsBaseInfo info;

    @Before
    public void setUp() {
        // The application context is used both for the shadowed connectivity service and for the
        // cache provider singletons.
        context = RuntimeEnvironment.getApplication();
        info = new GrsBaseInfo();
        info.setSerCountry("CN");
    }

    /**
     * Clearing the active network info makes ConnectivityManager report no network, so the client
     * cannot ask a server and must answer from local data.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
    }

    /**
     * Builds a one-entry header map whose name is the empty string. The tests rely on GrsResponse
     * reading that entry, e.g. "max-age=3600" gives an expiry one hour ahead and, on a 503, "30"
     * gives a 30,000 ms delay.
     */
    private static Map<String, List<String>> header(String value) {
        return Collections.singletonMap("", Collections.singletonList(value));
    }

    /**
     * Offline, the address comes from the app's routing config in its assets. The asset is read
     * with a hidden charset name, so no config is loaded and there is no address.
     */
    @Test
    public void localRoutingConfigFromAssets() {
        goOffline();
        GrsClient client = new GrsClient(context, info);

        // With no loaded config and nothing stored, the lookup yields null rather than an empty
        // string.
        assertNull(client.synGetGrsUrl("svc", "key"));
        GrsLocalConfigBase config = RecordLoader.getInstance(context.getPackageName(), info).getConfig();
        assertFalse(config.isLoaded());
        assertNull(config.countryServers.get("CN"));
    }

    /** The stored server answer is served until it expires. */
    @Test
    public void storedAnswerServedUntilItExpires() {
        goOffline();
        GrsClient client = new GrsClient(context, info);
        // This is the same key the client reads its stored answer from, as the successful lookup
        // below shows.
        String key = info.getGrsParasKey(false, true, context);
        // The body maps service to key to address, and the expiry sits 60 s ahead under key plus
        // "#expire"; commit writes both before the client reads them.
        GrsCacheProvider.getInstance(context).getCacheStore().edit()
            .putString(key, "{\"svc\":{\"key\":\"https://127.0.0.1:1/a\"}}")
            .putString(key + "#expire", String.valueOf(System.currentTimeMillis() + 60000))
            .commit();
        assertEquals("https://127.0.0.1:1/a", client.synGetGrsUrl("svc", "key"));

        // Only the expiry changes, to one millisecond in the past; the stored body is still there,
        // yet the lookup now yields null.
        GrsCacheProvider.getInstance(context).getCacheStore().edit()
            .putString(key + "#expire", String.valueOf(System.currentTimeMillis() - 1)).commit();
        assertNull(client.synGetGrsUrl("svc", "key"));
    }

    /** The server's reply: expiry from the header, the error fields of the body, the 503 retry delay. */
    @Test
    public void responseParsing() {
        // Taking the time before the response is built keeps the lower bound valid: 3600 s is
        // 3,600,000 ms, and the upper bound allows 60 s of slack.
        long now = System.currentTimeMillis();
        GrsResponse ok = new GrsResponse(200, header("max-age=3600"), "{\"\":7}".getBytes(StandardCharsets.UTF_8), 5);
        long expire = Long.parseLong(ok.getExpireDate());
        assertTrue(expire >= now + 3600000L && expire < now + 3660000L);
        // A 200 whose body holds a single field of value 7 gives state 2, error code 7 and
        // description "7".
        assertEquals(2, ok.getState());
        assertEquals(7, ok.getErrorCode());
        assertEquals("7", ok.getErrorDescription());

        // no usable age: one day
        GrsResponse noAge = new GrsResponse(200, header("max-age=0"), new byte[0], 5);
        // max-age=0 falls back to one day, 86,400,000 ms past now.
        assertTrue(Long.parseLong(noAge.getExpireDate()) >= now + 86400000L);

        GrsResponse busy = new GrsResponse(503, header("30"), new byte[0], 5);
        assertTrue(busy.isServiceUnavailable());
        assertEquals(30000L, busy.getMaxAge());

        // A response built from an exception is never successful; a ConnectException gives code
        // 9001.
        GrsResponse failed = new GrsResponse(new java.net.ConnectException("refused"), 5);
        assertFalse(failed.isSuccess());
        assertEquals(9001, failed.getErrorCode());
    }

    /** A 503 starts the back-off, a success is stored, and the responses are reported. */
    @Test
    public void backOffStoreAndReport() throws Exception {
        GrsCacheProvider provider = GrsCacheProvider.getInstance(context);
        GrsRequestManager manager = new GrsRequestManager(new GrsReportInfo(info, context), provider);
        String key = info.getGrsParasKey(false, true, context);

        GrsResponse busy = new GrsResponse(503, header("30"), new byte[0], 5);
        busy.setUrl("https://127.0.0.1:1/grs");
        // A 503 puts a valid TimedCache entry under the request key, which starts the back-off for
        // later requests.
        manager.onResponse(busy);
        assertTrue(TimedCache.get(key).isValid());

        GrsResponse ok = new GrsResponse(200, header("max-age=120"), new byte[0], 5);
        ok.setUrl("https://127.0.0.1:2/grs");
        // A 200 with max-age=120 is stored through the provider, whose cached expiry lands within
        // 5 s of now plus 120,000 ms.
        manager.onResponse(ok);
        long expire = provider.getCachedExpireTime(info, context);
        assertTrue(Math.abs(expire - (System.currentTimeMillis() + 120000L)) < 5000L);

        // every field of a report has the one hidden name: the last one (the response time) stays
        assertEquals(Collections.singletonMap("", "5"), ReportHelper.getReportMap(busy));

        // Clearing the log first means the count below sees only this report.
        ShadowLog.clear();
        ReportHelper.reportResult(new ArrayList<>(Arrays.asList(busy, ok)), 10, new JSONArray(), context);
        // The report appears asynchronously, so the test polls for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("HianalyticsHelper").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The two responses produce a single log record, not one each.
        assertEquals(1, ShadowLog.getLogsForTag("HianalyticsHelper").size());
        // the failed response goes in the report's list of other tries
        assertTrue(ShadowLog.getLogsForTag("HianalyticsHelper").get(0).msg.contains("[{\"\":\"5\"}]"));
    }
}
