/*
 * Checks that EventFanOut tells each registered observer about every send, together with its event
 * type, and that unregistering stops this. The observer records only the type, so the list shows
 * both the order of calls and how many times each one reached it.
 */
package com.huawei.updatesdk.b.f;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventFanOutTest {

    @Test
    public void observersAreToldEachEventWithItsType() {
        List<Integer> seen = new ArrayList<>();
        EventObserver observer = (type, event) -> seen.add(type);
        com.huawei.updatesdk.a.b.b.UpdateEvent event = new com.huawei.updatesdk.a.b.b.UpdateEvent(SafeIntent2.wrap(new Intent()));

        EventFanOut.getRegistry().register(observer);
        EventFanOut.getRegistry().register(observer); // added once
        EventFanOut.getInstance().sendProgress(event);
        EventFanOut.getInstance().sendStatus(event);
        EventFanOut.getInstance().sendOther(event);
        EventFanOut.getRegistry().unregister(observer);
        EventFanOut.getInstance().sendProgress(event);

        // Progress is type 1, status 0 and other 2; each arrives once despite the double
        // registration, and the send after unregister adds nothing.
        assertEquals(List.of(1, 0, 2), seen);
    }
}
