/*
 * Holds the status code and body text of one exchange and renders them as a JSON object after a
 * prefix from StringDecoder. A null body is passed to JSONObject.put, which leaves that key out.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body){
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString(){
        JSONObject jo = new JSONObject();
        try {
            jo.put(StringDecoder.decode("").intern(), this.statusCode);
            jo.put(StringDecoder.decode("").intern(), this.body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode("").intern() + jo.toString();
    }
}
