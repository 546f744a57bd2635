/*
 * Handles the reply to a profile request sent through the push client. Error code 0 completes the
 * task with a null result, and any other code fails it with an ApiException. Each reply is then
 * reported with the task's URI, whatever the outcome. The task declares API level 2 and a minimum
 * APK version of 50004300.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import unnamed.TaskCompletion;

public class ProfileTask extends BaseVoidTask
{
    public ProfileTask(final String uri, final String json, final String reportEntry) {
        super(uri, json, reportEntry);
    }
    
    @Override
    public void doExecute(final PushClient pushClient, final ResponseErrorCode responseErrorCode, final String responseBody, final TaskCompletion<Void> taskCompletion) {
        final String tag = StringDecoder.decode("").intern();
        if (responseErrorCode.getErrorCode() == 0) {
            HMSLog.i(tag, StringDecoder.decode("").intern());
            taskCompletion.setResult(null);
        }
        else {
            HMSLog.e(tag, StringDecoder.decode("").intern() + responseErrorCode.getErrorCode());
            final ErrorEnum errorEnum = ErrorEnum.fromCode(responseErrorCode.getErrorCode());
            // When the lookup yields ERROR_UNKNOWN, an ApiException is built from a Status that
            // holds the raw code and reason, so the caller still sees the server's values.
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                taskCompletion.setException(errorEnum.toApiException());
            }
            else {
                taskCompletion.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            }
        }
        // This runs after setResult or setException on both branches, so the report follows
        // completion in either case.
        PushBiUtil.reportExit(pushClient.getContext(), this.getUri(), responseErrorCode);
    }
    
    @Override
    public int getApiLevel() {
        return 2;
    }
    
    @Override
    public int getMinApkVersion() {
        return 50004300;
    }
}
