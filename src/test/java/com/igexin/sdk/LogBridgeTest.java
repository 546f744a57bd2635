package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.igexin.log.user.LogBuffer;
import com.igexin.log.user.ServiceLogClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogBridgeTest {

    @Test
    public void serviceLinesReachTheAppLoggerOnceSetBufferedUntilThen() {
        Application app = RuntimeEnvironment.getApplication();
        PushService service = Robolectric.buildService(PushService.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), service.onBind(null));
        ServiceLogClient client = ServiceLogClient.getInstance();
        client.sink = new LogBuffer();

        // a line before the app's logger is set is kept
        Message early = Message.obtain(null, PushService.LINE);
        Bundle data = new Bundle();
        data.putString(PushService.LINE_KEY, "ab");
        early.setData(data);
        client.handleMessage(early);

        final List<String> lines = new ArrayList<>();
        PushManager.getInstance().setLogger(app, lines::add);
        shadowOf(Looper.getMainLooper()).idle();
        // the line separators are hidden (""), so a line is handed on character by character
        assertEquals(Arrays.asList("a", "b", "1.0.0"), lines);

        // binding registered the client with the service, whose lines now reach the logger
        PushService.log("xy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "1.0.0", "x", "y"), lines);
    }
}
