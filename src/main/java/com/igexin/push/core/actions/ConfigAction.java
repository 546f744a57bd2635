/*
 * Applies a configuration message from the server. execute first reads push-delay settings into
 * PushConfig and hands the XfrManager cache a list of per-name due times, then calls
 * StateRefresher.refresh. If both the location key and the URL-array key are present, it sets the
 * SDK location. When the second URL differs from the stored idc config list, it queues a signed
 * HTTP ConfigTask, throttled by PushConfig.lastIdcUpdate. execute always returns true.
 */
package com.igexin.push.core.actions;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.core.StateRefresher;
import com.igexin.push.check.CryptoHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.task.ConfigTask;
import com.igexin.push.http.HttpSignedTask;
import com.igexin.push.probe.XfrManager;
import com.igexin.push.probe.bean.PushTaskBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigAction extends ActionHandler {
    private static final String logTag = SdkConfig.tag + StringDecoder._se_v1("").intern();

    /**
     * Wraps a ConfigTask for one URL, together with the full URL array, in an HttpSignedTask and
     * submits it to TaskExecutor with the flags as given; submission errors are logged, not
     * rethrown.
     */
    private static void dispatchUrlTask(String location, JSONArray jSONArray) {
        try {
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + location);
            TaskExecutor.getInstance().execute(new HttpSignedTask(new ConfigTask(location, jSONArray)), false, true);
        } catch (Exception e) {
            Logger2.log(logTag + e.toString());
        }
    }

    /**
     * Each element gets a fixed decoded prefix. A null array throws at length(), so null is
     * returned; a failure while reading element i leaves that slot and the later slots null in the
     * returned array.
     */
    public static String[] toStringArray(JSONArray jSONArray) {
        String[] strArr = null;
        try {
            strArr = new String[jSONArray.length()];
            for(int i = 0; i < jSONArray.length(); i++) {
                StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
                stringBuilder.append(jSONArray.getString(i));
                strArr[i] = stringBuilder.toString();
            }
        } catch (Exception e) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + e.toString());
        }
        return strArr;
    }

    /**
     * Runs the same URL-config steps as the inner block of execute. It returns early unless both
     * keys are present, and every failure after that point is caught and logged.
     */
    private static void handleUrlConfig(JSONObject jSONObject) {
        String decode = StringDecoder._se_v1("").intern();
        String decode2 = StringDecoder._se_v1("").intern();
        if (!jSONObject.has(decode) || !jSONObject.has(decode2)) {
            return;
        }

        try {
            SDKUrlConfig.setLocation(jSONObject.getString(decode));
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + PushConfig.location);
            JSONArray jSONArray = jSONObject.getJSONArray(decode2);
            String[] strArr = toStringArray(jSONArray);
            // At least two entries are required because only index 1 is compared and fetched.
            if (strArr != null && strArr.length > 1) {
                String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                // The fetch is skipped when a stored list exists and either has one entry or
                // already has the same second URL; a null stored list always goes on to the time
                // check.
                if (idcConfigUrl != null && (idcConfigUrl.length <= 1 || strArr[1].equals(idcConfigUrl[1]))) {
                    Logger2.log(logTag + StringDecoder._se_v1("").intern());
                } else {
                    // refresh the idc config at most once every two hours
                    if (PushConfig.lastIdcUpdate == 0) {
                        dispatchUrlTask(strArr[1], jSONArray);
                    } else if (System.currentTimeMillis() - PushConfig.lastIdcUpdate > 7200000) {
                        dispatchUrlTask(strArr[1], jSONArray);
                    } else {
                        Logger2.log(logTag + StringDecoder._se_v1("").intern());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log(logTag + e.toString());
        }
    }

    private static void applyPushDelays(JSONObject jSONObject) {
        // optLong yields 0 for a missing or non-numeric value, so an absent key still sets
        // pushDelay to 0; only a negative value leaves it unchanged.
        long optLong = jSONObject.optLong(StringDecoder._se_v1("").intern());
        if (optLong >= 0) {
            PushConfig.pushDelay = optLong;
        }

        // The list is built fresh, so the cache receives only entries parsed from this message; a
        // missing array returns before the cache is touched.
        List<PushTaskBean> list = new ArrayList<>();
        JSONArray optJSONArray = jSONObject.optJSONArray(StringDecoder._se_v1("").intern());
        if (optJSONArray == null) {
            return;
        }
        Logger2.log(StringDecoder._se_v1("").intern() + optLong + StringDecoder._se_v1("").intern()+ optJSONArray.toString());
        for(int i = 0; i < optJSONArray.length(); ++i) {
            String optString = optJSONArray.optString(i);
            // entries have the form "<name>,<delay in seconds>"
            int indexOf = optString.indexOf(44);
            if (indexOf > 0) {
                String substring = optString.substring(0, indexOf);
                String substring2 = optString.substring(indexOf + 1);
                long currentTimeMillis = System.currentTimeMillis();

                try {
                    // A delay that is not a whole number drops just that entry. For example, an
                    // entry with the name a and a delay of 30 is due at the current time plus
                    // 30000 ms.
                    long parseLong = Long.parseLong(substring2);
                    PushTaskBean pushTaskBean = new PushTaskBean();
                    pushTaskBean.appid = StringDecoder._se_v1("").intern().concat(String.valueOf(substring));
                    pushTaskBean.time = currentTimeMillis + parseLong * 1000;
                    list.add(pushTaskBean);
                } catch (NumberFormatException e) {
                }
            }
        }
        XfrManager.getInstance().getCache().update(list);
    }

    @Override
    public final boolean execute(Object obj, JSONObject jSONObject) {
        String decode = StringDecoder._se_v1("").intern();
        String decode2 = StringDecoder._se_v1("").intern();
        Logger2.log(logTag + StringDecoder._se_v1("").intern() + jSONObject);
        try {
            // An exception escaping applyPushDelays jumps to the outer catch, skipping the
            // refresh, the URL handling and the crypto check.
            applyPushDelays(jSONObject);
            StateRefresher.refresh();
            // Without both keys, only the crypto check runs before returning.
            if (!jSONObject.has(decode) || !jSONObject.has(decode2)) {
                if (CryptoHelper.isLoaded()) {
                    Logger2.log(logTag + StringDecoder._se_v1("").intern());
                    CryptoHelper.tryLoad();
                }
                return true;
            }

            // This inner try keeps a URL-config failure from skipping the crypto check below.
            try {
                SDKUrlConfig.setLocation(jSONObject.getString(decode));
                Logger2.log(logTag + StringDecoder._se_v1("").intern() + PushConfig.location);
                JSONArray jSONArray = jSONObject.getJSONArray(decode2);
                String[] strArr = toStringArray(jSONArray);
                if (strArr != null && strArr.length > 1) {
                    String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                    if (idcConfigUrl != null && (idcConfigUrl.length <= 1 || strArr[1].equals(idcConfigUrl[1]))) {
                        Logger2.log(logTag + StringDecoder._se_v1("").intern());
                    } else {
                        // refresh the idc config at most once every two hours
                        if (PushConfig.lastIdcUpdate == 0) {
                            dispatchUrlTask(strArr[1], jSONArray);
                        } else if (System.currentTimeMillis() - PushConfig.lastIdcUpdate > 7200000) {
                            dispatchUrlTask(strArr[1], jSONArray);
                        } else {
                            Logger2.log(logTag + StringDecoder._se_v1("").intern());
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.log(logTag + e.toString());
            }

            if (CryptoHelper.isLoaded()) {
                Logger2.log(logTag + StringDecoder._se_v1("").intern());
                CryptoHelper.tryLoad();
            }
        } catch (Exception e2) {
            Logger2.log(logTag + e2.toString());
        }
        return true;
    }
}
