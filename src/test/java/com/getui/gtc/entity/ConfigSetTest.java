package com.getui.gtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.store.ReflectiveLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSetTest {

    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configSetsGoToAndFromJsonUnderTheHiddenKeys() throws Exception {
        ConfigSet set = new ConfigSet();
        ConfigSet.ConfigEntry entry = new ConfigSet.ConfigEntry();
        entry.id = 3;
        entry.extra = "x";
        set.entries.put(3, entry);
        // every key is "": the entry array overwrites the app id, and the entry's last field (extra) wins
        JSONArray entries = new JSONObject(set.toJson()).getJSONArray("");
        assertEquals(1, entries.length());
        assertEquals("x", entries.getJSONObject(0).getString(""));

        // an entry needs "" to be both an int and a boolean: no set with entries can be read
        Map<String, String> reply = new HashMap<>();
        reply.put("", set.toJson());
        assertNull(ConfigSet.fromMap(reply));
        // an empty entry list reads, with no entries
        reply.put("", "{\"\":[]}");
        ConfigSet empty = ConfigSet.fromMap(reply);
        assertNotNull(empty);
        assertEquals(0, empty.entries.size());
        assertNull(ConfigSet.fromMap(Collections.emptyMap()));
    }

    @Test
    public void theLoaderFindsNoMethodByTheHiddenName() {
        assertNull(ReflectiveLoader.loadString(StringBuilder.class.getName()));
        assertEquals(0, ReflectiveLoader.loadInt(StringBuilder.class.getName()));
        assertNull(ReflectiveLoader.loadStringFallback("no.such.Class"));
    }
}
