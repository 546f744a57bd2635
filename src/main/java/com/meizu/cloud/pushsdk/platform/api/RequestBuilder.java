/*
 * Builds signed HTTP requests for a set of push-platform endpoints and runs them through
 * ConnectionFactory, returning each PushResponse to the caller. The constructor builds every
 * endpoint URL from a shared prefix plus a fixed path. When MzSystemUtils.isOverseas() is true, it
 * rebuilds them all with a second prefix, so the endpoint fields are only final once the
 * constructor returns. Each request method puts its arguments into an insertion-ordered map and
 * has ParamSigner.sign compute a signature over that map with a secret argument. It then appends
 * the signature to a copy, logs the copy and sends it with a GET, DELETE or POST builder. The task
 * methods at the end only forward their arguments, in order, to these request methods.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.networking.ConnectionFactory;
import com.meizu.cloud.pushsdk.platform.ParamSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构建器
 * 负责构建各类网络请求
 * 支持国内和海外环境的不同接口地址
 */
public class RequestBuilder {
    // URL前缀
    private String urlPrefix = StringDecoder._se_v1("").intern();
    // 第一个端点
    private String firstEndpoint;
    // 第二个端点
    private String secondEndpoint;
    // 第三个端点
    private String thirdEndpoint;
    // 第四个端点
    private String fourthEndpoint;
    // 第五个端点
    private String fifthEndpoint;
    // 第六个端点
    private String sixthEndpoint;
    // 第七个端点
    private String seventhEndpoint;
    // 第八个端点
    private String eighthEndpoint;
    // 第九个端点
    private String ninthEndpoint;
    // 第十个端点
    private String tenthEndpoint;
    // 第十一个端点
    private String eleventhEndpoint;
    // 第十二个端点
    private String twelfthEndpoint;
    // 第十三个端点
    private String thirteenthEndpoint;
    // 第十四个端点
    private String fourteenthEndpoint;

    /**
     * 构造方法
     * 初始化各个端点URL，并配置连接工厂
     * @param context Android上下文对象
     */
    public RequestBuilder(Context context) {
        // 构建第一个端点URL
        String firstPath = StringDecoder._se_v1("").intern();
        // Each endpoint is a plain concatenation of prefix and path. The path locals are kept,
        // rather than inlined, so that the overseas branch below can rebuild the same fields from
        // the same paths with a different prefix.
        this.firstEndpoint = this.urlPrefix + firstPath;
        // 构建第二个端点URL
        String secondPath = StringDecoder._se_v1("").intern();
        this.secondEndpoint = this.urlPrefix + secondPath;
        // 构建第三个端点URL
        String thirdPath = StringDecoder._se_v1("").intern();
        this.thirdEndpoint = this.urlPrefix + thirdPath;
        // 构建第四个端点URL
        String fourthPath = StringDecoder._se_v1("").intern();
        this.fourthEndpoint = this.urlPrefix + fourthPath;
        // 构建第五个端点URL
        String fifthPath = StringDecoder._se_v1("").intern();
        this.fifthEndpoint = this.urlPrefix + fifthPath;
        // 构建第六个端点URL
        String sixthPath = StringDecoder._se_v1("").intern();
        this.sixthEndpoint = this.urlPrefix + sixthPath;
        // 构建第七个端点URL
        String seventhPath = StringDecoder._se_v1("").intern();
        this.seventhEndpoint = this.urlPrefix + seventhPath;
        // 构建第八个端点URL
        String eighthPath = StringDecoder._se_v1("").intern();
        this.eighthEndpoint = this.urlPrefix + eighthPath;
        // 构建第九个端点URL
        String ninthPath = StringDecoder._se_v1("").intern();
        this.ninthEndpoint = this.urlPrefix + ninthPath;
        // 构建第十个端点URL
        String tenthPath = StringDecoder._se_v1("").intern();
        this.tenthEndpoint = this.urlPrefix + tenthPath;
        // 构建第十一个端点URL
        String eleventhPath = StringDecoder._se_v1("").intern();
        this.eleventhEndpoint = this.urlPrefix + eleventhPath;
        // 构建第十二个端点URL
        String twelfthPath = StringDecoder._se_v1("").intern();
        this.twelfthEndpoint = this.urlPrefix + twelfthPath;
        // 构建第十三个端点URL
        String thirteenthPath = StringDecoder._se_v1("").intern();
        this.thirteenthEndpoint = this.urlPrefix + thirteenthPath;
        // 构建第十四个端点URL
        String fourteenthPath = StringDecoder._se_v1("").intern();
        // The endpoint fields are computed once and are not derived on demand, so reassigning
        // urlPrefix later would leave every one of them unchanged.
        this.fourteenthEndpoint = this.urlPrefix + fourteenthPath;
        // 初始化连接工厂
        ConnectionFactory.init();
        // 如果是海外环境，使用海外URL前缀
        if (MzSystemUtils.isOverseas()) {
            // This branch runs after ConnectionFactory.init() and after the first set of URLs
            // exists. Reassigning urlPrefix alone would leave all fourteen endpoints on the old
            // prefix, which is why each of them is rebuilt from its path below.
            this.urlPrefix = StringDecoder._se_v1("").intern();
            this.firstEndpoint = this.urlPrefix + firstPath;
            this.secondEndpoint = this.urlPrefix + secondPath;
            this.thirdEndpoint = this.urlPrefix + thirdPath;
            this.fourthEndpoint = this.urlPrefix + fourthPath;
            this.fifthEndpoint = this.urlPrefix + fifthPath;
            this.sixthEndpoint = this.urlPrefix + sixthPath;
            this.seventhEndpoint = this.urlPrefix + seventhPath;
            this.eighthEndpoint = this.urlPrefix + eighthPath;
            this.ninthEndpoint = this.urlPrefix + ninthPath;
            this.tenthEndpoint = this.urlPrefix + tenthPath;
            this.eleventhEndpoint = this.urlPrefix + eleventhPath;
            this.twelfthEndpoint = this.urlPrefix + twelfthPath;
            this.thirteenthEndpoint = this.urlPrefix + thirteenthPath;
            this.fourteenthEndpoint = this.urlPrefix + fourteenthPath;
        }

    }

    /**
     * 发送第一个端点请求
     * @param pushId 推送ID
     * @param appSecret 应用密钥
     * @param params 参数字符串
     * @return PushResponse响应
     */
    public PushResponse requestPrimary(String pushId, String appSecret, String params) {
        // LinkedHashMap keeps insertion order, so the signer and the outgoing request see the
        // parameters in the order they are put here. Declaring it as HashMap compiles only because
        // LinkedHashMap extends HashMap.
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        // The signature is computed over hashMap, which never gets the signature entry, while
        // finalParams is a separate copy that does. Signing finalParams instead would feed the
        // signature key into its own input.
        String sign = ParamSigner.sign(hashMap, appSecret);
        // Put after the copy, the signature becomes the last entry of the ordered parameters that
        // are logged and sent.
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // The result of execute() is returned directly. This method adds no null check, retry or
        // status handling, so the caller sees whatever the builder chain produces.
        return ConnectionFactory.get(this.firstEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第五个端点请求（带计数）
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param params 参数
     * @param callback 回调
     * @param silent 是否静默
     * @return PushResponse响应
     */
    public PushResponse requestWithCount(String pushId, String appId, String params, int callback, boolean silent) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // The int is sent as its decimal text; for example, 3 becomes "3".
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(callback));
        // The boolean is sent as one of two decoded constant strings, not as Java's "true" or
        // "false" text, and it is signed like any other field.
        String str = silent ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        hashMap.put(StringDecoder._se_v1("").intern(), str);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        // Unlike requestPrimary, this log message starts with the endpoint URL itself, followed by
        // a decoded label and the parameter map.
        String message = new StringBuilder().append(this.fifthEndpoint).append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A GET to the fifth endpoint; the map holds four signed fields plus the signature.
        return ConnectionFactory.get(this.fifthEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 上传文件
     * @param pushId 推送ID
     * @param appSecret 应用密钥
     * @param params 参数
     * @param file 文件对象
     * @return PushResponse响应
     */
    public PushResponse<String> uploadFile(String pushId, String appSecret, String params, File file) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        // Unlike the other request methods, the appSecret argument is put into the parameter map
        // as an ordinary value rather than being used as the signing secret.
        hashMap.put(StringDecoder._se_v1("").intern(), appSecret);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        // The signing secret here is a decoded constant, not an argument, so every upload is
        // signed with the same secret regardless of the caller's input.
        String sign = ParamSigner.sign(hashMap, StringDecoder._se_v1("").intern());
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        // 如果参数不为空，添加参数
        if (!TextUtils.isEmpty(params)) {
            finalParams.put(StringDecoder._se_v1("").intern(), params);
        }
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // The upload URL comes from its own decoded constant and not from urlPrefix, so the
        // overseas switch in the constructor does not change where uploads go. The file is
        // attached under its own decoded field name alongside the form parameters.
        return ConnectionFactory.post(StringDecoder._se_v1("").intern())
                .addParams(finalParams)
                .addFile(StringDecoder._se_v1("").intern(), file)
                .build()
                .execute();
    }

    /**
     * 发送第七个端点请求（带三个参数）
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param param1 参数1
     * @param param2 参数2
     * @return PushResponse响应
     */
    public PushResponse requestWithThreeParams(String pushId, String appId, String param1, String param2) {
        // Three values are signed, in the order pushId, param1, then param2; changing this order
        // changes what ParamSigner receives.
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), param1);
        hashMap.put(StringDecoder._se_v1("").intern(), param2);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A GET to the seventh endpoint carrying the three signed fields and the signature.
        return ConnectionFactory.get(this.seventhEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第六个端点请求（带标志位）
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param params 参数
     * @param silent 是否静默
     * @return PushResponse响应
     */
    public PushResponse requestWithFlag(String pushId, String appId, String params, boolean silent) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // Uses the same boolean-to-constant mapping as requestWithCount but has no numeric field,
        // so only three values are signed.
        String str = silent ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        hashMap.put(StringDecoder._se_v1("").intern(), str);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(this.sixthEndpoint).append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A GET to the sixth endpoint; the log line, like requestWithCount's, starts with the URL.
        return ConnectionFactory.get(this.sixthEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第二个端点请求
     * @param pushId 推送ID
     * @param appSecret 应用密钥
     * @param params 参数
     * @return PushResponse响应
     */
    public PushResponse requestSecondary(String pushId, String appSecret, String params) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        // The parameter shape and signing match requestPrimary exactly; the two methods differ
        // only in HTTP verb and target URL.
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appSecret);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // Sent as DELETE rather than GET, to the second endpoint.
        return ConnectionFactory.delete(this.secondEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第八个端点请求
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param params 参数
     * @param callback 回调
     * @return PushResponse响应
     */
    public PushResponse requestTertiary(String pushId, String appId, String params, String callback) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // callback is a String here and goes in as given, unlike the int that requestWithCount
        // converts with String.valueOf.
        hashMap.put(StringDecoder._se_v1("").intern(), callback);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A GET to the eighth endpoint.
        return ConnectionFactory.get(this.eighthEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第四个端点请求
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param params 参数
     * @return PushResponse响应
     */
    public PushResponse requestQuaternary(String pushId, String appId, String params) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        // Signed with the appId argument as the secret; the map holds pushId and params only.
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A DELETE to the fourth endpoint, with the same two-field shape as requestSecondary.
        return ConnectionFactory.delete(this.fourthEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第十一个端点请求
     * @param pushId 推送ID
     * @param appSecret 应用密钥
     * @param param1 参数1
     * @param param2 参数2
     * @return PushResponse响应
     */
    public PushResponse requestQuinary(String pushId, String appSecret, String param1, String param2) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), param1);
        hashMap.put(StringDecoder._se_v1("").intern(), param2);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        // The secret argument is named appSecret here, but it reaches ParamSigner exactly as appId
        // does in the other methods.
        String sign = ParamSigner.sign(hashMap, appSecret);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A GET to the eleventh endpoint, carrying pushId, param1, param2 and the signature.
        return ConnectionFactory.get(this.eleventhEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第九个端点请求
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param params 参数
     * @return PushResponse响应
     */
    public PushResponse requestSenary(String pushId, String appId, String params) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A GET to the ninth endpoint, with the same two-field shape as requestQuaternary but a
        // different verb and URL.
        return ConnectionFactory.get(this.ninthEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第十二个端点请求
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param params 参数
     * @param currentVersion 当前版本
     * @return PushResponse响应
     */
    public PushResponse requestSeptenary(String pushId, String appId, String params, String currentVersion) {
        HashMap hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // currentVersion is the third signed field, after pushId and params.
        hashMap.put(StringDecoder._se_v1("").intern(), currentVersion);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A GET to the twelfth endpoint.
        return ConnectionFactory.get(this.twelfthEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    /**
     * 发送第十个端点请求
     * @param pushId 推送ID
     * @param appId 应用ID
     * @param params 参数
     * @return PushResponse响应
     */
    public PushResponse requestOctonary(String pushId, String appId, String params) {
        // Declared as Map rather than HashMap; the LinkedHashMap copy constructor and the signer
        // take it the same way, so the flow matches the other methods.
        Map hashMap = new LinkedHashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), pushId);
        hashMap.put(StringDecoder._se_v1("").intern(), params);
        // 构建最终参数（包含签名）
        HashMap finalParams = new LinkedHashMap(hashMap);
        String sign = ParamSigner.sign(hashMap, appId);
        finalParams.put(StringDecoder._se_v1("").intern(), sign);
        String message = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(finalParams).toString();
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // A DELETE to the tenth endpoint.
        return ConnectionFactory.delete(this.tenthEndpoint)
                .addParams(finalParams)
                .build()
                .execute();
    }

    // The requests of the platform tasks, on the endpoints above that take their arguments.

    public PushResponse<String> setPushSwitch(String appId, String appKey, String pushId, int type, boolean on) {
        // Arguments pass through by position. appId fills requestWithCount's pushId slot, appKey
        // its secret slot, pushId its params slot, type its int field and on its boolean. The raw
        // PushResponse is returned as PushResponse<String> through an unchecked conversion.
        return requestWithCount(appId, appKey, pushId, type, on);
    }

    public PushResponse<String> setAllPushSwitch(String appId, String appKey, String pushId, boolean on) {
        // By position, appId, appKey, pushId and on fill requestWithFlag's pushId, appId, params
        // and silent parameters.
        return requestWithFlag(appId, appKey, pushId, on);
    }

    public PushResponse<String> getPushSwitch(String appId, String appKey, String pushId) {
        // By position, appId, appKey and pushId fill requestSenary's pushId, appId and params,
        // which means a GET to the ninth endpoint.
        return requestSenary(appId, appKey, pushId);
    }

    public PushResponse<String> subTags(String appId, String appKey, String pushId, String tags) {
        // tags fills requestWithThreeParams' param2 slot, so it is the last signed field in a GET
        // to the seventh endpoint.
        return requestWithThreeParams(appId, appKey, pushId, tags);
    }

    public PushResponse<String> unSubTags(String appId, String appKey, String pushId, String tags) {
        // tags fills requestTertiary's callback slot and is signed as the third field of a GET to
        // the eighth endpoint.
        return requestTertiary(appId, appKey, pushId, tags);
    }

    public PushResponse<String> unSubAllTags(String appId, String appKey, String pushId) {
        // Forwards to requestOctonary, which means a DELETE to the tenth endpoint with no tag
        // value sent.
        return requestOctonary(appId, appKey, pushId);
    }

    public PushResponse<String> unSubAlias(String appId, String appKey, String pushId) {
        // Forwards to requestQuaternary, which means a DELETE to the fourth endpoint with no alias
        // value sent.
        return requestQuaternary(appId, appKey, pushId);
    }

    public PushResponse<String> subscribeAlias(String appId, String appKey, String pushId, String alias) {
        // alias fills requestQuinary's param2 slot, which means a GET to the eleventh endpoint.
        return requestQuinary(appId, appKey, pushId, alias);
    }

    public PushResponse<String> unsubscribeAlias(String appId, String appKey, String pushId, String alias) {
        // alias fills requestSeptenary's currentVersion slot, which means a GET to the twelfth
        // endpoint.
        return requestSeptenary(appId, appKey, pushId, alias);
    }
}
