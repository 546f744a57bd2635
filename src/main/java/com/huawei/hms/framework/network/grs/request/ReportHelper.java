/*
 * Turns GrsResponse objects into string-keyed report maps and hands batches of responses to the
 * analytics executor. reportResult drops calls with no context, no responses or reporting
 * disabled, then submits a ReportTask so the caller does not wait for reporting. buildReportMap
 * records either the exception's code, class name and anonymized message, or the response's own
 * error code and description under the same two keys. It then adds the host, two wall-clock times
 * and the receive time.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {

    /**
     * Builds the report map of a response.
     *
     * @return LinkedHashMap
     */
    public static LinkedHashMap getReportMap(GrsResponse grsResponse) {
        // Public entry to buildReportMap; the map is returned as a raw LinkedHashMap.
        return buildReportMap(grsResponse);
    }

    public static void reportResult(ArrayList<GrsResponse> responses, long reportStartTime,
                                    JSONArray errorJSONArray, Context context) {
        // The cheap null and empty checks come first, so, for example, an empty list returns
        // without asking the analytics helper whether reporting is enabled.
        if (context == null || responses == null || responses.size() <= 0
                || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }

        // Reporting runs on the helper's executor, so this method returns before the report is
        // built.
        HianalyticsHelper.getInstance().getReportExecutor()
                .submit(new ReportTask(reportStartTime, context, responses, errorJSONArray));
    }


    /**
     * Build report maps
     *
     * @param grsResponse response to report
     * @return report map
     */
    private static LinkedHashMap<String, String> buildReportMap(GrsResponse grsResponse) {
        LinkedHashMapPack reportMapPack = new LinkedHashMapPack();

        Exception exception = grsResponse.getException();
        String errorTypeKey = StringDecoder._se_v1("").intern();
        String errorCodeKey = StringDecoder._se_v1("").intern();
        // Both branches use the same code and type keys, so a reader of the map finds them whether
        // or not an exception occurred.
        if (exception != null) {
            reportMapPack.put(errorCodeKey, ExceptionCode.getErrorCodeFromException(exception));

            String errorClassName = exception.getClass().getSimpleName();
            reportMapPack.put(errorTypeKey, errorClassName);

            // The exception message is anonymized before it enters the report.
            String errorMsg = StringUtils.anonymizeMessage(exception.getMessage());
            reportMapPack.put(StringDecoder._se_v1("").intern(), errorMsg);
        } else {
            reportMapPack.put(errorCodeKey, grsResponse.getErrorCode());
            reportMapPack.put(errorTypeKey, grsResponse.getErrorDescription());
        }

        String hostKey = StringDecoder._se_v1("").intern();
        try {
            // Only the host part of the URL is reported; if the URL is malformed, the host entry
            // is left out and the rest of the map is still built.
            reportMapPack.put(hostKey, new URL(grsResponse.getUrl()).getHost());
        } catch (MalformedURLException e1) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e1);
        }

        // The request tasks store the request's wall-clock start time in ttl and its end time in
        // requestTime.
        long ttl = grsResponse.getTtl();
        reportMapPack.put(StringDecoder._se_v1("").intern(), ttl);

        long requestTime = grsResponse.getRequestTime();
        reportMapPack.put(StringDecoder._se_v1("").intern(), requestTime);
        reportMapPack.put("", grsResponse.getReceiveTime());

        return reportMapPack.getAll();
    }
}
