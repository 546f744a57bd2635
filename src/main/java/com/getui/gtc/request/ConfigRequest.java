/*
 * A request is built in three steps. The Builder sets the fields, setListener attaches whoever
 * hears the outcome, and prepare() turns the fields into the JSON body that gets posted. Only url,
 * listener and body are visible to the rest of the package; the other fields reach the server only
 * through that body.
 */
package com.getui.gtc.request;

import org.json.JSONException;
import org.json.JSONObject;

/** A config request for a module: where it goes, what it tells the server, and who hears the outcome. */
public final class ConfigRequest {
    final String url;
    private final String moduleName;
    private final String appId;
    private final String cid;
    private final String version;
    ManifestListener listener;
    /**
     * Filled only by prepare(); until then it is null.
     */
    String body;

    /**
     * The builder's values are copied here, so changing the builder afterwards does not change
     * this request.
     */
    private ConfigRequest(Builder builder) {
        url = builder.url;
        moduleName = builder.moduleName;
        appId = builder.appId;
        cid = builder.cid;
        version = builder.version;
    }

    public ConfigRequest setListener(ManifestListener listener) {
        this.listener = listener;
        return this;
    }

    /** Makes the request's JSON body from its fields. */
    public ConfigRequest prepare() {
        try {
            // JSONObject.put with a null value removes the key, so an unset field, such as a
            // missing cid, is left out of the body rather than sent as null.
            body = new JSONObject().put("module", moduleName).put("appid", appId).put("cid", cid)
                    .put("version", version).toString();
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number. Neither can happen with
            // these literal names and string values, so the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public static final class Builder {
        private String url;
        private String moduleName;
        private String appId;
        private String cid;
        private String version;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public ConfigRequest build() {
            return new ConfigRequest(this);
        }
    }
}
