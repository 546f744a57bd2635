package com.getui.gtc.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.data.ConfigHolder;
import com.getui.gtc.db.PreferenceStore;
import com.getui.gtc.store.SdkIdCallback;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientIdTest {

    private Application app;
    private PreferenceStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        store = ConfigHolder.Holder.getInstance().store;
    }

    private void forget() {
        BuildConstants.clientId = null;
        BuildConstants.generatedId = null;
        BuildConstants.cachedDeviceId = null;
        store.clientId = null;
        store.generatedId = null;
    }

    @Test
    public void theIdComesFromTheStoreAndWithoutOneNoneIsMade() {
        forget();
        store.clientId = "saved-cid";
        BuildConstants.init();
        assertEquals("saved-cid", BuildConstants.clientId);

        // with no saved id, the device id is looked up in a database whose name is hidden (""), which
        // can't even be located: no id is made, and none is asked from the server
        forget();
        assertThrows(StringIndexOutOfBoundsException.class, BuildConstants::init);
        assertNull(BuildConstants.clientId);
        assertNull(store.generatedId);
    }

    @Test
    public void theIdGoesToTheAppsReceiversAndTheSdkDataToThePushService() throws Exception {
        PushConfig.appContext = app;
        BuildConstants.clientId = "cid-1";
        BuildConstants.registerCallback(new SdkIdCallback(app, "com.pushsdk.ID", 0, "app-1"));

        // the id's extra key is hidden ("")
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertEquals("cid-1", sent.getStringExtra(""));
            actions.add(sent.getAction());
        }
        assertTrue(actions.contains(app.getPackageName()));
        assertTrue(actions.contains("com.pushsdk.ID"));

        // the SDK's config request goes to a hidden address and fails; the push client still gets the data
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra(""));
    }
}
