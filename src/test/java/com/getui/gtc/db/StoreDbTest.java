package com.getui.gtc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreDbTest {

    @Test
    public void theStoreWithItsHiddenNameCannotOpenSoNothingIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        CacheTable cache = new CacheTable();
        // opening loads each table's cache; the database named "" can't be opened, which the cache load logs
        new StoreDb().init(context, cache, new AuxTable());
        assertEquals(0, cache.getValue(1));

        // a write opens it again and fails before any row or cached value
        assertThrows(StringIndexOutOfBoundsException.class, () -> cache.putValueWithFlag(1, 5, 2));
        assertEquals(0, cache.getSecondaryValue(1));
        assertEquals(0, cache.getFlag(1));
    }
}
