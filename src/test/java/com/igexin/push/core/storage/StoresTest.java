/*
 * Tests of three stores that keep push state. PushDbStore is a DatabaseHelper callback: on open it
 * rebuilds missing client state and encrypts each value with PushConfig.aesKey. ItemDbStore is a
 * singleton list of events that caps how many of each type it keeps and can reload from a
 * database. TimedPrefStore keeps timestamped keys in shared preferences, prunes old ones once the
 * set is large, and filters out expired entries on read.
 */
package com.igexin.push.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.codec.Codec;
import com.igexin.base.core.crypto.AesCipher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.PushEvent;
import com.igexin.push.db.DatabaseHelper;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
    }

    @Test
    public void pushDbStoreRestoresDefaultsAndKeepsTheClientStateEncrypted() {
        // Clearing the state forces the store to generate it again when the database opens.
        PushConfig.aesKey = null;
        PushConfig.prefix = null;
        PushConfig.clientId = null;
        PushConfig.uniqueId = null;
        PushConfig.deviceKey = null;
        // The store is passed in as a callback, and getWritableDatabase runs the helper's
        // callbacks on it.
        DatabaseHelper helper = new DatabaseHelper(app, Arrays.<DbCallback>asList(PushDbStore.getInstance()));
        SQLiteDatabase db = helper.getWritableDatabase();

        // the table and column names are hidden (""): nothing is read back, so the state is made anew
        assertEquals(Codec.digest(""), PushConfig.aesKey);
        // The device key is regenerated as a 32-character string.
        assertEquals(32, PushConfig.deviceKey.length());
        assertNotNull(PushConfig.uniqueId);
        assertNull(PushDbStore.loadBlob(db, 1));

        // setClientId returns true, sets the client id, and derives the token as the digest of
        // that id.
        assertTrue(PushDbStore.getInstance().setClientId("c-42"));
        assertEquals("c-42", PushConfig.clientId);
        assertEquals(Codec.digest("c-42"), PushConfig.token);
        // each value goes out encrypted under the store's key
        byte[] sealed = PushDbStore.encodeValue("c-42");
        // encodeValue encrypts with the current aesKey, so AesCipher gets the text back with that
        // same key.
        assertEquals("c-42", new String(AesCipher.decrypt(sealed, PushConfig.aesKey)));

        // resetClientId clears the id in PushConfig.
        assertTrue(PushDbStore.getInstance().resetClientId());
        assertNull(PushConfig.clientId);
        helper.close();
    }

    @Test
    public void itemDbStoreCapsItemsPerTypeFindsAndRemovesThem() {
        ItemDbStore store = ItemDbStore.getInstance();
        // The store is a singleton shared across tests, so it is emptied first.
        store.items.clear();
        for (int i = 0; i < 5; i++) {
            store.addItem(new PushEvent(100 + i, "{\"n\":" + i + "}", (byte) 5, 0));
        }
        for (int i = 0; i < 12; i++) {
            store.addItem(new PushEvent(200 + i, "{}", (byte) 6, 0));
        }
        store.addItem(new PushEvent(300, "{\"v\":1}", (byte) 2, 0));
        store.addItem(new PushEvent(301, "{\"v\":2}", (byte) 2, 0));

        // Adding 5 events of type 5 keeps 3, and adding 12 of type 6 keeps 10.
        assertEquals(3, count(store, 5));
        assertEquals(10, count(store, 6));
        // a later one of type 2 replaces the earlier one
        assertEquals(1, count(store, 2));
        assertNull(store.findById(300));
        assertEquals("{\"v\":2}", store.findById(301).content);

        // The count falling from 3 to 2 shows that id 100, the first event of type 5 added,
        // survived the cap.
        store.removeById(100, false);
        assertNull(store.findById(100));
        assertEquals(2, count(store, 5));

        // loading from the database: its hidden table name finds nothing, the items stay as they are
        int before = store.items.size();
        // A database with a null path lives in memory and starts with no tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        store.restore(db);
        assertEquals(before, store.items.size());
    }

    /**
     * Counts the store's items whose type field equals the given type.
     */
    private static int count(ItemDbStore store, int type) {
        int n = 0;
        for (PushEvent item : store.items) {
            if (item.type == type) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void timedPrefStoreDeduplicatesKeysAndDropsExpiredOnes() throws Exception {
        // Resets the stored value so that earlier tests' keys are not seen.
        SharedPreferencesManager.get("").saveParam("", "");
        TimedPrefStore store = new TimedPrefStore(app);
        assertFalse(store.hasEntry("m1"));
        store.putTimestamp("m1");
        assertTrue(store.hasEntry("m1"));
        assertFalse(store.hasEntry("m2"));

        // at 150 keys the ones older than five days go
        JSONObject full = new JSONObject();
        // Six days ago is past the five-day limit, so all 150 keys count as expired.
        long old = System.currentTimeMillis() - 6L * 86_400_000L;
        for (int i = 0; i < 150; i++) {
            full.put("old" + i, old);
        }
        SharedPreferencesManager.get("").saveParam("", full.toString());
        // Adding a key to a set already at 150 keys runs the prune, which drops the expired keys
        // and keeps the new one.
        store.putTimestamp("fresh");
        assertFalse(store.hasEntry("old0"));
        assertTrue(store.hasEntry("fresh"));

        // entries with a time: the expired ones are left out when read
        SharedPreferencesManager.get("").saveParam("", "");
        store.putEntry("keep", new JSONObject().put("", String.valueOf(System.currentTimeMillis())));
        store.putEntry("stale", new JSONObject().put("", String.valueOf(old)));
        // loadValid leaves out entries whose stored time has expired: "stale" is six days old,
        // while "keep" is current.
        JSONObject valid = store.loadValid();
        assertTrue(valid.has("keep"));
        assertFalse(valid.has("stale"));

        store.touch();
        // After touch, the key added through putEntry is no longer found by hasEntry.
        assertFalse(store.hasEntry("keep"));
    }
}
