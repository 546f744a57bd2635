package com.getui.gtc.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveLoaderTest {

    /** A class with no-argument methods of each kind the loader reads. */
    static final class Source {
        private Source() {
        }

        String text() {
            return "value";
        }

        int number() {
            return 7;
        }
    }

    @Test
    public void findsNoMethodUnderTheHiddenName() {
        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc.provider");
        // the method name is hidden (""), which no method has: every load fails to its default
        assertNull(ReflectiveLoader.loadString(Source.class.getName()));
        assertEquals(0, ReflectiveLoader.loadInt(Source.class.getName()));
        assertNull(ReflectiveLoader.loadStringFallback(Source.class.getName()));
        assertNull(ReflectiveLoader.loadString("com.example.Missing"));
    }
}
