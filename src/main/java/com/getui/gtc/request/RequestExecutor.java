package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a prepared config request and reads the server's JSON reply into the config map (its key items),
 * which it returns and tells the listener; a refused request or an exception is told too, and gives null.
 */
public final class RequestExecutor {
    private RequestExecutor() {
    }

    public static Map<String, String> execute(Context context, ConfigRequest request) {
        ManifestListener listener = request.listener;
        try {
            if (!NetworkUtil.isNetWorkAvailable(context)) {
                listener.onFailure("no network");
                return null;
            }
            Response response = HttpClientHolder.httpClient.newCall(new Request.Builder().url(request.url)
                    .method("POST").body(RequestBody.create(MediaType.parse("application/json"), request.body))
                    .build()).execute();
            String reply = response.body().string();
            if (response.code / 100 != 2) {
                listener.onFailure(response.code + " " + reply);
                return null;
            }
            Map<String, String> keyItem = ConfigStore.toMap(new JSONObject(reply));
            listener.onSuccess(null, keyItem);
            return keyItem;
        } catch (Exception e) {
            listener.onException(e);
            return null;
        }
    }
}
