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
        b observer = (type, event) -> seen.add(type);
        com.huawei.updatesdk.a.b.b.b event = new com.huawei.updatesdk.a.b.b.b(SafeIntent2.wrap(new Intent()));

        c.a().a(observer);
        c.a().a(observer); // added once
        c.b().a(event);
        c.b().b(event);
        c.b().c(event);
        c.a().b(observer);
        c.b().a(event);

        assertEquals(List.of(1, 0, 2), seen);
    }
}
