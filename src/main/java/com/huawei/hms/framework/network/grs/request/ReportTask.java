/*
 * Sends one analytics event summarising a set of GRS responses, meant to run as a Runnable. It
 * records the timestamp and network type, then copies the fields of one chosen response into the
 * event itself: the first successful one, or else the last one in the list. The chosen response is
 * removed from the list, and every remaining response is appended to reportArray as a JSON object.
 * If reportArray then holds anything, including entries it already had, its JSON text is added to
 * the event before the event is logged and passed to HianalyticsHelper.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.GrsReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Report request info.
 */
final class ReportTask implements Runnable {
    /**
     * Raw list shared with the caller: run removes the chosen element, and every element is cast
     * to GrsResponse.
     */
    public final ArrayList responses;

    public final Context context;

    /**
     * Appended to by run, so the caller's array grows as well.
     */
    public final JSONArray reportArray;

    public final long timestamp;

    public ReportTask(long timestamp, Context context, ArrayList responses, JSONArray reportArray) {
        this.timestamp = timestamp;
        this.context = context;
        this.responses = responses;
        this.reportArray = reportArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData reportData = new GrsReportData();
        reportData.put(StringDecoder._se_v1("").intern(), timestamp);
        long netWorkType = NetworkUtil.getNetworkType(context);
        reportData.put(StringDecoder._se_v1("").intern(), netWorkType);
        boolean flagFirst = false;
        // For [fail A, success B, fail C], B becomes the main entry and A and C go into
        // reportArray.
        Iterator it = responses.iterator();
        while (it.hasNext()) {
            GrsResponse response = (GrsResponse) it.next();
            if (response.isSuccess()) {
                reportData.put(ReportHelper.getReportMap(response));
                it.remove();
                flagFirst = true;
                break;
            }
        }

        // Don't have success item, then pick up one fail item to report.
        if (!flagFirst && responses.size() > 0) {
            // With no success, e.g. [fail A, fail C], the last item C is the main entry and A is
            // appended to the array.
            GrsResponse fail = (GrsResponse) responses.get(responses.size() - 1);
            reportData.put(ReportHelper.getReportMap(fail));
            responses.remove(fail);
        }
        // An empty list after the selection adds nothing, so only entries already present can make
        // reportArray non-empty.
        if (responses.size() > 0) {
            Iterator iterator = responses.iterator();
            while (iterator.hasNext()) {
                GrsResponse response = (GrsResponse) iterator.next();
                JSONObject jsonObject = new JSONObject(ReportHelper.getReportMap(response));
                reportArray.put(jsonObject);
            }
        }
        if (reportArray.length() > 0) {
            String args = reportArray.toString();
            reportData.put(StringDecoder._se_v1("").intern(), args);
        }
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new JSONObject(
            reportData.get()));
        // The event is sent even when the list was empty, carrying only the timestamp and network
        // type.
        HianalyticsHelper.getInstance().onEvent(reportData.get(), StringDecoder._se_v1("").intern());
    }
}
