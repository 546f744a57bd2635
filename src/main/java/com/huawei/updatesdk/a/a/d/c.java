/*
 * Translates strings through a fixed lookup table. A static block fills a static map with pairs of
 * interned strings when the class loads. The single static method then swaps an input for its
 * mapped value and passes anything unmapped through unchanged. The table is complete before the
 * lookup can first run, and nothing in the class writes to it afterwards, so every caller sees the
 * same contents. Where the same key is put twice, the later put replaces the earlier value.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and a static method, so callers look strings up without creating an
 * instance.
 */
public class c {
    /**
     * Key-to-replacement table. It is private and filled only by the static block below, so its
     * contents are fixed once class initialization finishes. Reads from any thread after that see
     * the full map, because initialization completes before any call to the lookup and no shown
     * code writes to it later.
     */
    private static final Map<String, String> a = new HashMap<>();
    
    static {
        // Entries go in in source order, and HashMap.put replaces the value of an existing equal
        // key. So when two lines yield equal keys, the lower line's value is the one the lookup
        // returns, and reordering these lines can change results. Every key and value passes
        // through intern(), so none of them is null.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This key is mapped a second time further down
        String sharedKey = StringDecoder._se_v1("").intern();
        // This value is overwritten before class loading finishes, so no call to the lookup can
        // ever observe it. Removing or moving the later put would make this value the visible one.
        a.put(sharedKey, StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Reuses the same key object as the earlier put, so HashMap.put replaces that value rather
        // than adding an entry. This is the value the lookup returns for that key.
        a.put(sharedKey, StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Last entry of the table. A put added after it would override any earlier line with an
        // equal key, following the same last-write-wins rule.
        a.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
    
    // Returns the mapped value for the key, or the key itself when it has no mapping
    public static String a(String key) {
        // containsKey is checked before get so that an absent key falls back to the input instead
        // of null. Because every stored value is non-null, this behaves like getOrDefault(key,
        // key). Example: an unmapped input "abc" returns "abc" itself. A null input returns null:
        // HashMap accepts null in containsKey, no stored key is null, so the fallback hands back
        // the null key.
        String result = (a).containsKey(key) ? a.get(key) : key;
        // The result is null only when the input was null. A mapped key yields its non-null value,
        // and an unmapped key yields the key itself.
        return result;
    }
}
