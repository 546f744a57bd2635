/*
 * Builds the store's update-check request. The method name comes from a decoded string, and
 * getPath returns the JSON text of the running app's package name and the country passed in at
 * construction.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.store.request.bean.RequestBean;
import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the store whether there is an update of this app (for a country, when one is given). */
public class UpdateCheckRequest extends RequestBean {
    private final String country;

    public UpdateCheckRequest(String country) {
        this.country = country;
    }

    @Override
    public String getMethod() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getPath() {
        Context context = ApplicationWrapper.getInstance().getContext();
        JSONObject body = new JSONObject();
        try {
            // A null context gives a null package name, and org.json drops a key whose put value
            // is null, so the body then has no such entry; a null country is dropped the same way.
            body.put(StringDecoder._se_v1("").intern(), context == null ? null : context.getPackageName());
            body.put(StringDecoder._se_v1("").intern(), country);
        } catch (JSONException e) {
            // A failed put gives an empty path rather than partial JSON.
            return "";
        }
        return body.toString();
    }
}
