package com.heytap.mcssdk.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.b;
import com.heytap.mcssdk.dispatch.c;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.d;
import com.heytap.mcssdk.utils.f;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class PushEventDispatcher implements c {
    private void dispatchCommand(b commandMode, PushService pushService) {
        if (commandMode == null) {
            d.e(StringDecoder._se_v1("").intern());
        } else if (pushService == null) {
            d.e(StringDecoder._se_v1("").intern());
        } else if (pushService.getPushCallback() != null) {
            ISetAppNotificationCallBackService pushSetAppNotificationCallBack;
            IGetAppNotificationCallBackService pushGetAppNotificationCallBack;
            int resultCode = commandMode.e();
            switch (resultCode) {
                case 12289:
                    if (commandMode.g() == 0) {
                        pushService.setRegisterID(commandMode.f());
                    }
                    pushService.getPushCallback().onRegister(commandMode.g(), commandMode.f());
                    break;
                case 12290:
                    pushService.getPushCallback().onUnRegister(commandMode.g());
                    break;
                case 12298:
                    pushService.getPushCallback().onSetPushTime(commandMode.g(), commandMode.f());
                    break;
                case 12306:
                    pushService.getPushCallback().onGetPushStatus(commandMode.g(), Utils.parseInt(commandMode.f()));
                    break;
                case 12309:
                    pushService.getPushCallback().onGetNotificationStatus(commandMode.g(), Utils.parseInt(commandMode.f()));
                    break;
                case 12287:
                    ICallBackResultService pushCallback = pushService.getPushCallback();
                    if (pushCallback != null) {
                        pushCallback.onError(commandMode.g(), commandMode.f());
                        break;
                    }
                    break;
                default:
                    switch (resultCode) {
                        case 12316:
                        case 12317:
                            pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                            if (pushSetAppNotificationCallBack != null) {
                                pushSetAppNotificationCallBack.onSetAppNotificationSwitch(commandMode.g());
                                return;
                            }
                            return;
                        case 12318:
                            int i;
                            try {
                                i = Integer.parseInt(commandMode.f());
                            } catch (Exception e) {
                                i = 0;
                            }
                            pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                            if (pushGetAppNotificationCallBack != null) {
                                pushGetAppNotificationCallBack.onGetAppNotificationSwitch(commandMode.g(), i);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
            }
        } else {
            d.e(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void a(final Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode != null && baseMode.getType() == 4105) {
            final b commandMode = (b) baseMode;
            d.b(StringDecoder._se_v1("").intern() + commandMode.toString());
            f.b(new Runnable() {
                @Override
                public void run() {
                    PushEventDispatcher.this.dispatchCommand(commandMode, PushService.getInstance());
                }
            });
        }
    }
}
