/*
 * Receives an ID result through a callback and spreads it. On success the ID is broadcast twice
 * within the app's own package, once with the package name as the action and once with the action
 * given at construction. It is then handed to the manager as part of a module description. Each
 * broadcast sits in its own try, so one failing does not stop the other or the module load, and
 * failure results are ignored.
 */
package com.getui.gtc.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.log.GtcLogUtil;

public final class SdkIdCallback extends GtcIdCallback.Stub {

    /**
     * The action string also serves as the version in the SdkInfo built in onSuccess.
     */
    public SdkIdCallback(Context context, String action, int index, String appid) {
        this.context = context;
        this.action = action;
        this.index = index;
        this.appId = appid;
    }

    public final Context context;

    public final String action;

    public final int index;

    public final String appId;


    /**
     * @param cid 成功返回
     */
    @Override
    public final void onSuccess(String cid) {
        String actionCid = StringDecoder.decode("").intern();
        try {
            if (TextUtils.isEmpty(cid)) {
                GtcLogUtil.debug(StringDecoder.decode("").intern());
            } else {
                final Intent intent = new Intent();
                // setPackage limits delivery to receivers in this app's package.
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(actionCid, cid);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            GtcLogUtil.fileError(e);
        }

        try {
            if (TextUtils.isEmpty(cid)) {
                GtcLogUtil.debug(StringDecoder.decode("").intern());
            } else {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(this.action);
                intent.putExtra(actionCid, cid);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            GtcLogUtil.fileError(e);
        }
        // Runs even when cid is empty, so the module is loaded with an empty or null cid; for
        // example, index 2 gives a module name of the fixed prefix followed by "2".
        SdkInfo sdkInfo = new SdkInfo.Builder()
                .moduleName(new StringBuilder(StringDecoder.decode("").intern()).append(index).toString())
                .appid(appId)
                .version(action)
                .cid(cid)
                .build();
        GtcManager.getInstance().loadSdk(sdkInfo);
    }

    /***
     * 失败返回
     * @param errMsg 错误信息
     */
    @Override
    public final void onFailure(String errMsg) {
    }
}
