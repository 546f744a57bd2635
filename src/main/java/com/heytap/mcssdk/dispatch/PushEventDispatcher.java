/*
 * Routes command results from the push service to the app's registered callbacks. process accepts
 * only modes whose type is 4105, logs them, and runs dispatchCommand in a ThreadHelper task
 * against the PushService singleton. dispatchCommand picks a callback by the command's result code
 * and passes it the status and content; codes with no case are ignored. The main push callback
 * must be set for any code to be delivered, including the codes whose notification-switch
 * callbacks are separate.
 */
package com.heytap.mcssdk.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.mcssdk.utils.ThreadHelper;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class PushEventDispatcher implements ModeProcessor {
    /**
     * A null command, a null service or a missing main push callback each end in an error log, and
     * nothing is delivered.
     */
    private void dispatchCommand(CommandMode commandMode, PushService pushService) {
        if (commandMode == null) {
            PushLogger.error(StringDecoder._se_v1("").intern());
        } else if (pushService == null) {
            PushLogger.error(StringDecoder._se_v1("").intern());
        } else if (pushService.getPushCallback() != null) {
            ISetAppNotificationCallBackService pushSetAppNotificationCallBack;
            IGetAppNotificationCallBackService pushGetAppNotificationCallBack;
            int resultCode = commandMode.getResultCode();
            switch (resultCode) {
                case 12289:
                    // A status of 0 stores the content as the register ID before onRegister fires,
                    // so the ID is already saved when the callback runs; any other status leaves
                    // the stored ID unchanged and still calls onRegister.
                    if (commandMode.getStatus() == 0) {
                        pushService.setRegisterID(commandMode.getContent());
                    }
                    pushService.getPushCallback().onRegister(commandMode.getStatus(), commandMode.getContent());
                    break;
                case 12290:
                    pushService.getPushCallback().onUnRegister(commandMode.getStatus());
                    break;
                case 12298:
                    pushService.getPushCallback().onSetPushTime(commandMode.getStatus(), commandMode.getContent());
                    break;
                case 12306:
                    // The content is converted to an int through Utils.parseInt before it reaches
                    // the callback; code 12309 below does the same.
                    pushService.getPushCallback().onGetPushStatus(commandMode.getStatus(), Utils.parseInt(commandMode.getContent()));
                    break;
                case 12309:
                    pushService.getPushCallback().onGetNotificationStatus(commandMode.getStatus(), Utils.parseInt(commandMode.getContent()));
                    break;
                case 12287:
                    ICallBackResultService pushCallback = pushService.getPushCallback();
                    if (pushCallback != null) {
                        pushCallback.onError(commandMode.getStatus(), commandMode.getContent());
                        break;
                    }
                    break;
                default:
                    // Codes not matched by the outer switch land here; 12316 and 12317 both report
                    // a set-switch result through the same callback, passing only the status.
                    switch (resultCode) {
                        case 12316:
                        case 12317:
                            pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                            if (pushSetAppNotificationCallBack != null) {
                                pushSetAppNotificationCallBack.onSetAppNotificationSwitch(commandMode.getStatus());
                                return;
                            }
                            return;
                        case 12318:
                            int i;
                            try {
                                // Any parse failure, such as null or non-numeric content, falls
                                // back to 0, so content "abc" reaches the callback as 0.
                                i = Integer.parseInt(commandMode.getContent());
                            } catch (Exception e) {
                                i = 0;
                            }
                            pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                            // The set and get notification callbacks are fetched separately; if
                            // either is absent, its result is dropped without a log.
                            if (pushGetAppNotificationCallBack != null) {
                                pushGetAppNotificationCallBack.onGetAppNotificationSwitch(commandMode.getStatus(), i);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
            }
        } else {
            PushLogger.error(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void process(final Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode != null && baseMode.getType() == 4105) {
            final CommandMode commandMode = (CommandMode) baseMode;
            PushLogger.debug(StringDecoder._se_v1("").intern() + commandMode.toString());
            // Callbacks are invoked from the ThreadHelper task rather than the caller's thread,
            // and PushService.getInstance is read only when the task runs.
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    PushEventDispatcher.this.dispatchCommand(commandMode, PushService.getInstance());
                }
            });
        }
    }
}
