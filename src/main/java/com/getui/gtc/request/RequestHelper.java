/*
 * Builds and runs configuration requests against a server chosen by ServerManager. requestServer
 * sends a manifest request for a fixed module, confirms the server on success, and on an
 * IOException switches to another server and sends the request again through a fresh call.
 * requestConfig sends a request described by an SdkInfo, preferring the SDK's own URL, and passes
 * only the key map to a MapCallback. Both return whatever RequestExecutor.execute yields for the
 * prepared request.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.BuildConstants;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.log.GtcLogUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 配置请求入口
 */
public final class RequestHelper {
    /**
     * manifest 请求，IO 异常时切换服务器后重试
     *
     * @param listener 请求回调
     * @return 请求结果
     */
    public static Map<String, String> requestServer(final ManifestListener listener) {
        // The server is captured once so the callbacks confirm or switch the exact server this
        // request used, even if ServerManager's current choice changes meanwhile.
        final String server = ServerManager.getServer(StringDecoder.decode("").intern());
        ConfigRequest.Builder builder = new ConfigRequest.Builder()
            .moduleName(StringDecoder.decode("").intern())
            .url(String.format(StringDecoder.decode("").intern(),
                server));

        ConfigRequest manifest = builder.appId(BuildConstants.appId)
            .cid(BuildConstants.clientId)
            .version(StringDecoder.decode("").intern())
            .build()
            .setListener(new ManifestListener() {
                @Override
                public void onSuccess(Map<String, String> strItem, Map<String, String> keyItem) {
                    // The server is marked as working only after a successful response.
                    ServerManager.confirmServer(StringDecoder.decode("").intern(), server);
                    if (listener != null) {
                        listener.onSuccess(strItem, keyItem);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    GtcLogUtil.error(StringDecoder.decode("").intern() + msg);
                    if (listener != null) {
                        listener.onFailure(msg);
                    }
                }

                @Override
                public void onException(Exception e) {
                    // Only IO errors trigger a switch to another server; other exceptions are
                    // dropped without notifying the listener.
                    if (!(e instanceof IOException)) {
                        return;
                    }
                    String key = StringDecoder.decode("").intern();
                    // A retry happens only when ServerManager reports a switch away from the
                    // failed server, so the chain of retries is bounded by how many switches it
                    // allows; the retry's return value is discarded, and its results reach the
                    // caller only through the listener.
                    boolean suc = ServerManager.switchServer(key, server);
                    if (suc) {
                        GtcLogUtil.error(StringDecoder.decode("").intern() + server
                            + StringDecoder.decode("").intern() + ServerManager.getServer(key));
                        requestServer(listener);
                    }
                }
            }).prepare();

        return RequestExecutor.execute(GtcProvider.context(), manifest);
    }

    /**
     * psurl 请求
     *
     * @param sdk 推送sdk信息
     * @param callback 请求回调
     * @return 请求结果
     */
    public static Map<String, String> requestConfig(SdkInfo sdk, final MapCallback callback) {
        final String server = ServerManager.getServer(StringDecoder.decode("").intern());
        ConfigRequest.Builder builder = new ConfigRequest.Builder();

        // A non-empty psUrl from the SDK takes precedence; otherwise the default URL is formatted
        // from the current server.
        ConfigRequest manifest = builder.url(!TextUtils.isEmpty(sdk.getPsUrl()) ? sdk.getPsUrl() :
                String.format(StringDecoder.decode("").intern(),
            server)).moduleName(sdk.getModuleName())
            .cid(sdk.getCid())
            .version(sdk.getVersion())
            .appId(sdk.getAppid())
            .build()
            .setListener(new ManifestListener() {
                @Override
                public void onSuccess(Map<String, String> strItem, Map<String, String> keyItem) {
                    // 仅在 strItem 为空时回调 keyItem
                    if (strItem == null) {
                        if (keyItem == null) {
                            return;
                        }
                        if (callback != null) {
                            callback.onResult(keyItem);
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Failures are only logged; unlike requestServer, no listener is told, and
                    // exceptions are ignored without switching servers.
                    GtcLogUtil.error(StringDecoder.decode("").intern() + msg);
                }

                @Override
                public void onException(Exception e) {
                }
            }).prepare();

        return RequestExecutor.execute(GtcProvider.context(), manifest);
    }

    /**
     * Receives the key map from requestConfig.
     */
    public interface MapCallback {
        void onResult(Map<String, String> map);
    }
}
