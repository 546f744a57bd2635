/*
 * Turns a string-to-string configuration map into calls on DimManager's set method. The first call
 * to InstanceHolder.getInstance builds the single instance. Its constructor calls
 * RequestHelper.requestServer, applies the map that call returns, and also applies the body passed
 * to the listener's onSuccess, so applyConfig can run on either map or on both. applyConfig reads
 * up to five keys. Three of them hold lists of entries, and expandKeys widens each entry's name
 * into several target keys; the other two hold single values that are stored unchanged. Every
 * failure is logged through GtcLogUtil and never thrown.
 */
package com.getui.gtc.dimconfig;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.log.GtcLogUtil;
import com.getui.gtc.request.ManifestListener;
import com.getui.gtc.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {
    /**
     * The constructor is private, so the only instance is the one InstanceHolder builds, and the
     * request below runs once per class loading.
     */
    private DimConfigLoader() {
        // The returned map and the callback body go through the same applyConfig, so a key that
        // appears in both is set once for each of them.
        Map<String, String> configMap = RequestHelper.requestServer(new ManifestListener() {
            @Override
            public final void onSuccess(Map<String, String> headers, Map<String, String> body) {
                applyConfig(body);
            }

            // Failures are ignored here. applyConfig still receives the returned map on the next
            // line, and its size check skips a null or empty map.
            @Override
            public final void onFailure(String msg) {
            }
        });
        applyConfig(configMap);
    }

    /**
     * The JVM initialises instance on the first access to this holder class, and that is when the
     * constructor and its request run.
     */
    public static final class InstanceHolder {
        private static final DimConfigLoader instance = new DimConfigLoader();

        public static DimConfigLoader getInstance() {
            return InstanceHolder.instance;
        }
    }

    /**
     * Maps a name taken from a config entry to the list of keys it stands for. A matched name adds
     * one, two or three keys. An unmatched name, including one whose hash hits a case but fails
     * equals, returns an empty list, so the caller sets nothing for that entry. A null apiName
     * throws at hashCode.
     */
    private static List<String> expandKeys(String apiName) {
        List<String> expandKeys = new ArrayList<>();
        // the hash selects the candidate name, equals confirms it
        switch (apiName.hashCode()) {
            case -2067590209:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case -1969347631:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case -1340280539:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case -57967328:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 3367:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 107855:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 113104:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 114381:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 3049826:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            // Cases like this one fan out, so a single config entry writes the same value under
            // three separate keys.
            case 3236040:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 3236474:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 3403373:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 34872228:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 93997959:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 100017508:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 104069929:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 312410100:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 343836312:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 440309782:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 554360568:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 722989291:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 786283638:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 1400869784:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 1843485230:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            case 2143468284:
                if (apiName.equals(H2a8295d5._se_v1("").intern())) {
                    expandKeys.add(H2a8295d5._se_v1("").intern());
                }
                break;
            default:
                break;
        }
        return expandKeys;
    }

    /**
     * Each recognised key is handled in its own try block. A malformed value stops only the rest
     * of that key's entries: entries already set stay set, and later keys are still read.
     */
    public static void applyConfig(Map<String, String> configMap) {
        String SECOND_VALUE_API = H2a8295d5._se_v1("").intern();
        String FIRST_VALUE_API = H2a8295d5._se_v1("").intern();
        String SECOND_VALUE_KEY = H2a8295d5._se_v1("").intern();
        String FIRST_VALUE_KEY = H2a8295d5._se_v1("").intern();
        String INT_VALUE_KEY = H2a8295d5._se_v1("").intern();
        String SECOND_DURATION_KEY = H2a8295d5._se_v1("").intern();
        String DURATION_KEY = H2a8295d5._se_v1("").intern();
        // SPLIT1 separates entries, and SPLIT2 separates a name from its number inside an entry.
        // Both go to String.split, so split treats them as regular expressions, while contains
        // below tests SPLIT2 as plain text.
        String SPLIT1 = H2a8295d5._se_v1("").intern();
        String SPLIT2 = H2a8295d5._se_v1("").intern();

        if (null != configMap && configMap.size() > 0) {
            try {
                // An entry is either a name, SPLIT2 and a number, or a bare number. A named entry
                // is stored under every key expandKeys returns, and a bare number is stored with
                // api1 as both arguments. The number is multiplied by 1000 first, so 30 is stored
                // as "30000".
                if (configMap.containsKey(DURATION_KEY)) {
                    String s = configMap.get(DURATION_KEY);
                    String[] cs1 = s.split(SPLIT1);
                    for (String c : cs1) {
                        // api1 is recomputed for each entry and is the first argument to every set
                        // call in this block.
                        String api1 = H2a8295d5._se_v1("").intern();
                        long interval;
                        if (c.contains(SPLIT2)) {
                            String[] cs2 = c.split(SPLIT2);
                            // If an entry ends with SPLIT2 and nothing follows it, split drops the
                            // trailing empty part. cs2[1] then throws, and the catch ends this
                            // key's loop.
                            List<String> expandKeys = expandKeys(cs2[0]);
                            // The number is parsed before the key loop, so a non-numeric value
                            // writes nothing for this entry.
                            interval = Long.parseLong(cs2[1]);
                            for (String key : expandKeys) {
                                DimManager.getInstance().set(api1, key, String.valueOf(interval * 1000L));
                            }
                        } else {
                            // Long.parseLong rejects surrounding spaces, so an entry such as " 5"
                            // throws and stops this key's remaining entries.
                            interval = Long.parseLong(c);
                            DimManager.getInstance().set(api1, api1, String.valueOf(interval * 1000L));
                        }
                    }
                }
            } catch (Throwable e) {
                GtcLogUtil.warn(e);
            }

            try {
                // This block uses the same format and handling as the one above but reads a second
                // key. It runs afterwards, so when both blocks write the same api1 and key, this
                // block's value is passed last.
                if (configMap.containsKey(SECOND_DURATION_KEY)) {
                    String s = configMap.get(SECOND_DURATION_KEY);
                    String[] cs1 = s.split(SPLIT1);
                    for (String c : cs1) {
                        String api1 = H2a8295d5._se_v1("").intern();
                        long interval;
                        if (c.contains(SPLIT2)) {
                            String[] cs2 = c.split(SPLIT2);
                            List<String> expandKeys = expandKeys(cs2[0]);
                            interval = Long.parseLong(cs2[1]);
                            for (String key : expandKeys) {
                                DimManager.getInstance().set(api1, key, String.valueOf(interval * 1000L));
                            }
                        } else {
                            interval = Long.parseLong(c);
                            DimManager.getInstance().set(api1, api1, String.valueOf(interval * 1000L));
                        }
                    }
                }
            } catch (Throwable e) {
                GtcLogUtil.warn(e);
            }

            try {
                // Same entry format as above, but the value is parsed as an int and stored without
                // scaling, so "7" is stored as "7". A number outside the int range throws
                // NumberFormatException.
                if (configMap.containsKey(INT_VALUE_KEY)) {
                    String s = configMap.get(INT_VALUE_KEY);
                    String[] cs = s.split(SPLIT1);
                    for (String c : cs) {
                        String api1 = H2a8295d5._se_v1("").intern();
                        int intervalInt;
                        if (c.contains(SPLIT2)) {
                            String[] cs2 = c.split(SPLIT2);
                            List<String> expandKeys = expandKeys(cs2[0]);
                            intervalInt = Integer.parseInt(cs2[1]);
                            for (String key : expandKeys) {
                                DimManager.getInstance().set(api1, key, String.valueOf(intervalInt));
                            }
                        } else {
                            intervalInt = Integer.parseInt(c);
                            DimManager.getInstance().set(api1, api1, String.valueOf(intervalInt));
                        }
                    }
                }
            } catch (Throwable e) {
                GtcLogUtil.warn(e);
            }

            try {
                // The value is stored as it is, with FIRST_VALUE_API as both set arguments. There
                // is no parsing, so only a failure inside set reaches this catch.
                if (configMap.containsKey(FIRST_VALUE_KEY)) {
                    String s = configMap.get(FIRST_VALUE_KEY);
                    DimManager.getInstance().set(FIRST_VALUE_API, FIRST_VALUE_API, s);
                }
            } catch (Throwable e) {
                GtcLogUtil.warn(e);
            }

            try {
                // Handled like the previous block, using the second key and API pair.
                if (configMap.containsKey(SECOND_VALUE_KEY)) {
                    String s = configMap.get(SECOND_VALUE_KEY);
                    DimManager.getInstance().set(SECOND_VALUE_API, SECOND_VALUE_API, s);
                }
            } catch (Throwable e) {
                GtcLogUtil.warn(e);
            }
        }
    }
}
