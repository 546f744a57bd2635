/*
 * Builds an app-info store request. getPath puts the package list, or an empty array when the list
 * is null, under a single key of a JSON object, while getMethod names the store method; both the
 * key and the method come from StringDecoder.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.store.request.bean.RequestBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Asks the store for the info of apps (or of the store itself, when none is named). */
public class AppInfoRequest extends RequestBean {
    private final List<String> packages;

    public AppInfoRequest(List<String> packages) {
        this.packages = packages;
    }

    @Override
    public String getMethod() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getPath() {
        JSONObject body = new JSONObject();
        try {
            // The list is read when getPath runs, so changes made to it before then show in the
            // body. A JSONException gives an empty body instead of an exception.
            body.put(StringDecoder._se_v1("").intern(), packages == null ? new JSONArray() : new JSONArray(packages));
        } catch (JSONException e) {
            return "";
        }
        return body.toString();
    }
}
