package com.getui.gtc.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.BuildConstants;
import com.getui.gtc.dyc.api.ConfigApi;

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
        com.getui.gtc.e.d store = com.getui.gtc.e.c.a.a().a_4;
        store.d("");

        // the time/zone record has the client and app ids; the upload's address is hidden (""), so it
        // fails: the record stays cached and no upload time is kept
        long lastUpload = store.b;
        new c().run();
        String first = store.a_4;
        assertTrue(first.contains("cid-r"));
        assertTrue(first.contains(BuildConstants.appId));
        assertEquals(lastUpload, store.b);
        new c().run();
        assertTrue(store.a_4.length() > first.length() && store.a_4.startsWith(first));

        // the app-info record's separator is hidden (""): trimming the last one off an empty list fails,
        // so that record is never built nor uploaded
        long lastAppInfo = store.j;
        assertThrows(StringIndexOutOfBoundsException.class, () -> new d().run());
        assertEquals(lastAppInfo, store.j);

        // the app's own config turns the reports off; its switch's key is hidden ("")
        ConfigApi.saveConfig(app, app.getPackageName(), Collections.singletonMap("", "false"));
        String cached = store.a_4;
        new c().run();
        assertEquals(cached, store.a_4);
    }
}
