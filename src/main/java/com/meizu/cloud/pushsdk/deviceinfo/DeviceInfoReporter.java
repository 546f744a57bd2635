/*
 * Collects a fresh DeviceInfo and reshapes it into a ParamMap that is posted as text. buildReport
 * nests each of the three maps under its own key and leaves out empty ones; sendReport runs
 * collection and upload on the CachedExecutor so the caller's thread waits for neither.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.crypto.HttpClient;
import com.meizu.cloud.pushsdk.tracking.payload.ParamMap;

import java.util.Map;

public class DeviceInfoReporter {
    public static ParamMap buildReport(Context context)
    {
        ParamMap paramMap = new ParamMap();
        // Collected anew on every call; nothing is cached between reports.
        DeviceInfo deviceInfo = collectInfo(context);
        Map<String,String> stringMap = deviceInfo.getStringValues();
        Map<String,Object> objectMap = deviceInfo.getObjectValues();
        Map<String,Object> extraMap = deviceInfo.getExtraValues();
        // Empty sections are skipped; with a null context only this string section can appear,
        // since the other two maps need the context.
        if(stringMap.size() > 0)
        {
            paramMap.add(StringDecoder.decode("").intern(),stringMap);
        }

        if(objectMap.size() > 0)
        {
            paramMap.add(StringDecoder.decode("").intern(),objectMap);
        }

        if(extraMap.size() > 0)
        {
            paramMap.add(StringDecoder.decode("").intern(),extraMap);
        }

        return paramMap;
    }

    public static void sendReport(final Context context)
    {
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Built inside the task, so collection also stays off the calling thread.
                ParamMap paramMap = buildReport(context);
                HttpClient httpClient = HttpClient.getInstance(context);
                // The ParamMap's string form is passed to request as its third argument, with null
                // as the second.
                String json = paramMap.toString();
                httpClient.request(StringDecoder.decode("").intern()
                        , null, json);
            }
        });
    }

    /**
     * A null context still yields a DeviceInfo, holding only build-info entries.
     */
    private static DeviceInfo collectInfo(Context context)
    {
        return new DeviceInfo.Builder().setContext(context).build();
    }
}
