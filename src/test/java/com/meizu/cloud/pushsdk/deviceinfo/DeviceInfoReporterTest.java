package com.meizu.cloud.pushsdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.meizu.cloud.pushsdk.crypto.HttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReporterTest {

    /*
     * The report gathers the build, screen, network and app facts under hidden keys (""). Facts are put only
     * under a non-empty key, except the screen size ("320" + "" + "480"), so that is all the report holds.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void theReportHoldsTheScreenSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject report = new JSONObject(DeviceInfoReporter.buildReport(context).toString());
        assertEquals("{\"\":{\"\":\"320480\"}}", report.toString());
    }

    /*
     * The upload client sets up its keys first; the stored key version is read with Integer.parseInt on a hidden
     * key's default (""), which throws: nothing is encrypted or sent.
     */
    @Test
    public void theUploadStopsWhenItsKeysAreSetUp() {
        assertThrows(NumberFormatException.class,
                () -> HttpClient.getInstance(RuntimeEnvironment.getApplication()));
    }
}
