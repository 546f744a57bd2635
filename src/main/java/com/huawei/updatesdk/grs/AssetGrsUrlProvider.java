/*
 * Supplies a URL read from a bundled JSON asset, used when no service country is known or the GRS
 * lookup gives nothing. getDefaultUrl parses the asset and walks the entries of the first element
 * of a named array. It keeps the address from a matching entry in cachedUrl for later calls.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetGrsUrlProvider extends GrsUrlProvider {
    /**
     * This stays empty until a matching entry is found, and while it is empty every getDefaultUrl
     * call reads and parses the asset again.
     */
    private String cachedUrl = "";

    @Override
    public boolean isLocalOnly() {
        return true;
    }

    private String readAsset(Context context, String str) throws IOException {
        InputStream inputStream = context.getAssets().open(str);
        // The buffer is sized from available() and filled by a single read, and the byte count is
        // only logged.
        byte[] buffer = new byte[inputStream.available()];
        int read = inputStream.read(buffer);
        String msg = StringDecoder.decode("").intern() + read;
        UpdateLog.logInfo(StringDecoder.decode("").intern(), msg);
        inputStream.close();
        return new String(buffer, StringDecoder.decode("").intern());
    }

    @Override
    public String getServiceName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(this.cachedUrl)) {
            return this.cachedUrl;
        }
        try {
            String data = readAsset(context, StringDecoder.decode("").intern());
            JSONArray array = new JSONObject(data).getJSONArray(StringDecoder.decode("").intern());
            // Only the first element of the array is searched.
            JSONObject dnsJson = array.getJSONObject(0);
            JSONArray sourceArray = dnsJson.getJSONArray(StringDecoder.decode("").intern());
            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject dst = sourceArray.getJSONObject(i);
                String src = dst.getString(StringDecoder.decode("").intern());
                // The loop does not stop at a match, so if several entries match, the last one
                // wins.
                if (TextUtils.equals(StringDecoder.decode("").intern(), src)) {
                    JSONObject addresses = dst.getJSONObject(StringDecoder.decode("").intern());
                    this.cachedUrl = addresses.getString(StringDecoder.decode("").intern());
                }
            }
        } catch (Exception e) {
            // Any I/O or JSON error is logged and leaves cachedUrl unchanged, so an empty string
            // can be returned.
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return this.cachedUrl;
    }

    @Override
    public void onUrlListReceived(List<String> list) {
    }

    @Override
    public String getCountryCode() {
        return OtaUpdateManager.getInstance().getCountryCode();
    }
}
