package com.getui.gtc.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.BuildConstants;
import com.getui.gtc.dyc.api.ConfigApi;
import com.getui.gtc.e.ReportStore;
import com.getui.gtc.e.c.ReportStoreHolder;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void recordsAreCachedAndUploadedUnlessConfigTurnsThemOff() {
        Application app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        BuildConstants.clientId = "cid-r";
        ReportStore store = ReportStoreHolder.getInstance().store;
        store.setRecords("");

        // the time/zone record has the client and app ids; the upload's address is hidden (""), so it
        // fails: the record stays cached and no upload time is kept
        long lastUpload = store.recordsUploadedAt;
        new TimeRecordTask().run();
        String first = store.records;
        assertTrue(first.contains("cid-r"));
        assertTrue(first.contains(BuildConstants.appId));
        assertEquals(lastUpload, store.recordsUploadedAt);
        new TimeRecordTask().run();
        assertTrue(store.records.length() > first.length() && store.records.startsWith(first));

        // the app-info record's separator is hidden (""): trimming the last one off an empty list fails,
        // so that record is never built nor uploaded
        long lastAppInfo = store.appInfoUploadedAt;
        assertThrows(StringIndexOutOfBoundsException.class, () -> new AppInfoTask().run());
        assertEquals(lastAppInfo, store.appInfoUploadedAt);

        // the app's own config turns the reports off; its switch's key is hidden ("")
        ConfigApi.saveConfig(app, app.getPackageName(), Collections.singletonMap("", "false"));
        String cached = store.records;
        new TimeRecordTask().run();
        assertEquals(cached, store.records);
    }
}
