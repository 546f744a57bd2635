/*
 * Converts between InsideNotificationItem and the JSON text the host uses, and builds the
 * app-facing UPSNotificationMessage from an item. UnvarnishedMessage reuses these keys and
 * paramsFromJson, so renaming a key changes both JSON forms.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A notification item as JSON (the form the host sends it in), and its view for the app. */
public final class NotificationJsonUtil {
    /**
     * The key names must stay in step between toJson and fromJson; a key written under one name
     * and read under another is lost in a round trip.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SKIP_TYPE = "skipType";
    public static final String KEY_SKIP_CONTENT = "skipContent";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_TARGET_TYPE = "targetType";
    public static final String KEY_TARGET_CONTENT = "targetContent";
    public static final String KEY_ICON_URL = "iconUrl";
    public static final String KEY_PURE_PIC_URL = "purePicUrl";
    public static final String KEY_COVER_URL = "coverUrl";
    public static final String KEY_SHOW_BIG_PIC_ON_MOBILE_NET = "showBigPicOnMobileNet";

    private static final String TAG = "NotificationJsonUtil";

    private NotificationJsonUtil() {
    }

    /**
     * Writes every item field except msgId, so an item sent through fromJson comes back with msgId
     * 0. Null strings are left out, because JSONObject.put with a null value removes the key.
     */
    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_TITLE, item.getTitle());
            object.put(KEY_CONTENT, item.getContent());
            object.put(KEY_SKIP_TYPE, item.getSkipType());
            object.put(KEY_SKIP_CONTENT, item.getSkipContent());
            // The params map is copied into a nested JSON object, so its entries appear as an
            // object under "params".
            object.put(KEY_PARAMS, new JSONObject(item.getParams()));
            object.put(KEY_TARGET_TYPE, item.getTargetType());
            object.put(KEY_TARGET_CONTENT, item.getTragetContent());
            object.put(KEY_ICON_URL, item.getIconUrl());
            object.put(KEY_PURE_PIC_URL, item.getPurePicUrl());
            object.put(KEY_COVER_URL, item.getCoverUrl());
            object.put(KEY_SHOW_BIG_PIC_ON_MOBILE_NET, item.isShowBigPicOnMobileNet());
            return object.toString();
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getMessage(), e);
            return null;
        }
    }

    /** The item in the JSON, or null when the text is no such JSON. */
    public static InsideNotificationItem fromJson(String json) {
        // Malformed text makes the JSONObject constructor throw; the text is logged and null
        // returned. Missing keys give defaults: null for strings, 0 for ints, false for the flag.
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            // The null fallback keeps an absent key as null rather than an empty string.
            item.setTitle(object.optString(KEY_TITLE, null));
            item.setContent(object.optString(KEY_CONTENT, null));
            item.setSkipType(object.optInt(KEY_SKIP_TYPE));
            item.setSkipContent(object.optString(KEY_SKIP_CONTENT, null));
            // paramsFromJson never returns null, so a parsed item's params map is never null.
            item.setParams(paramsFromJson(object.optJSONObject(KEY_PARAMS)));
            item.setTargetType(object.optInt(KEY_TARGET_TYPE));
            item.setTragetContent(object.optString(KEY_TARGET_CONTENT, null));
            item.setIconUrl(object.optString(KEY_ICON_URL, null));
            item.setPurePicUrl(object.optString(KEY_PURE_PIC_URL, null));
            item.setCoverUrl(object.optString(KEY_COVER_URL, null));
            item.setShowBigPicOnMobileNet(object.optBoolean(KEY_SHOW_BIG_PIC_ON_MOBILE_NET));
            return item;
        } catch (JSONException e) {
            LogUtil.error(TAG, json, e);
            return null;
        }
    }

    /**
     * Copies only the app-facing fields, msgId included, so the target and picture fields stay
     * with the host item. Params go into a new HashMap, so the app can change its map without
     * touching the item. The item must not be null.
     */
    public static UPSNotificationMessage toUpsMessage(InsideNotificationItem item) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setMsgId(item.getMsgId());
        message.setTitle(item.getTitle());
        message.setContent(item.getContent());
        message.setSkipType(item.getSkipType());
        message.setSkipContent(item.getSkipContent());
        message.setParams(new HashMap<>(item.getParams()));
        return message;
    }

    /**
     * Reads every key with optString, so numbers and nested values become their text. For example,
     * {"a":1,"b":"x"} gives {a="1", b="x"}. A null object gives an empty map, never null.
     */
    public static Map<String, String> paramsFromJson(JSONObject object) {
        Map<String, String> params = new HashMap<>();
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, object.optString(key));
            }
        }
        return params;
    }
}
