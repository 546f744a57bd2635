/*
 * Downloads a file named by a config entry's tag to a local path, subject to a per-entry rate
 * limit kept in ConfigHolder's store. checkRateLimit reads and rewrites a count and a timestamp
 * for the entry id on every call, and downloadFile refuses to run when it reports the limit.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.data.store.ConfigHolder;
import com.getui.gtc.entity.ConfigSet;

import java.io.File;

public final class StubDownloader {
    public static void downloadFile(ConfigSet.ConfigEntry pConfig, String pTargetPath) throws Exception {
        if (checkRateLimit(pConfig)) {
            throw new RuntimeException(H2a8295d5._se_v1("").intern());
        }

        // The entry's tag serves as the download URL.
        Request request = new Request.Builder().url(pConfig.tag).method(H2a8295d5._se_v1("").intern()).build();
        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        if (response.body() == null) {
            throw new RuntimeException(H2a8295d5._se_v1("").intern());
        } else {
            response.body().file(new File(pTargetPath));
        }
    }

    private static boolean checkRateLimit(ConfigSet.ConfigEntry pConfig) {
        // Starts as limited; only the two branches for counts 0 to 9 clear it.
        boolean fReachLimit = true;
        int fCount = ConfigHolder.getInstance().store.getFlag(pConfig.id);
        long fLastTs = ConfigHolder.getInstance().store.getSecondaryValue(pConfig.id);
        long fNow = System.currentTimeMillis();
        // 是否已到达上限
        if (fCount >= 10) {
            // 达到阀值，置为负数
            fCount = -1;
            // 设置时间戳为现在时间
            fLastTs = fNow;
        } else {
            long fCost = fNow - fLastTs;
            // 回复大于上限前的请求
            if (fCount < 0) {
                // 小于上限，回复为0，重置触发下载的次数；大于上限，继续保持负数
                if (fCost > 1000 * 60 * 60) {
                    // This call stays limited even after the hour has passed; the reset only lets
                    // the next call through.
                    fCount = 0;
                    // 大于上限后，重置可触发下载时间
                    fLastTs = fNow;
                }
            } else {
                // 到达阀值前
                if (fCost > 1000 * 60 * 60) {
                    // 距离上次触发时间超过一个小时，重置时间
                    fReachLimit = false;
                    fLastTs = fNow;
                    // Reset to 0, not 1, so the download allowed here is not counted.
                    fCount = 0;
                } else {
                    // 未达到阀值，继续累加
                    fReachLimit = false;
                    // Starting from 0 within the hour, ten calls pass (the count goes 0 to 10).
                    // The eleventh finds 10, sets -1 and is refused for at least an hour.
                    fCount++;
                }
            }
        }
        // 更新计数信息
        ConfigHolder.getInstance().store.putValueWithFlag(pConfig.id, fLastTs, fCount);

        return fReachLimit;
    }
}
