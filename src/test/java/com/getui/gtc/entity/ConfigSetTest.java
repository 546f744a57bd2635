package com.getui.gtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigSetTest {

    @Test
    public void toAndFromJsonUnderTheHiddenKeys() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc.provider");
        // every key is "": the set's JSON is {"": entries}, and its app id reads that same value
        ConfigSet set = ConfigSet.fromMap(Collections.singletonMap("", "{\"\":[]}"));
        assertEquals(0, set.entries.size());
        assertEquals("{\"\":[]}", set.toJson());
        assertEquals(set.toJson(), ConfigSet.fromMap(Collections.singletonMap("", set.toJson())).toJson());

        // an entry's id, text and flag all sit under "": no value is all of int, string and boolean
        assertNull(ConfigSet.fromMap(Collections.singletonMap("", "{\"\":[{\"\":1}]}")));
        assertNull(ConfigSet.fromMap(Collections.singletonMap("", "not json")));
        assertNull(ConfigSet.fromMap(Collections.emptyMap()));

        // an entry's JSON keeps its last field (extra) under ""
        ConfigSet.ConfigEntry entry = new ConfigSet.ConfigEntry();
        entry.id = 5;
        entry.extra = "x";
        assertEquals("x", new JSONObject(entry.toJson()).getString(""));
        set.entries.put(5, entry);
        assertEquals("x", new JSONObject(set.toJson()).getJSONArray("").getJSONObject(0).getString(""));
    }
}
