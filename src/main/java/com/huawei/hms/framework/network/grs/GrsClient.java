package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.cache.GrsCacheProvider;
import com.huawei.hms.framework.network.grs.parse.RecordLoader;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.utils.ExpiryChecker;

/**
 * Gives the address of a service's key for the app's countries: the routing server's stored answer
 * while it has not expired, else a new answer of the routing server, else the app's local routing config.
 */
public class GrsClient {
    private final Context context;
    private final GrsBaseInfo grsBaseInfo;
    private final GrsCacheProvider cacheProvider;
    private final RecordLoader recordLoader;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.grsBaseInfo = grsBaseInfo;
        this.cacheProvider = GrsCacheProvider.getInstance(this.context);
        this.recordLoader = RecordLoader.load(this.context, grsBaseInfo);
    }

    public String synGetGrsUrl(String serviceName, String key) {
        if (!ExpiryChecker.isExpired(cacheProvider.getCachedExpireTime(grsBaseInfo, context))) {
            String cached = GrsUrlBuilder.build(cacheProvider.getCachedServices(grsBaseInfo, context), serviceName, key);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }
        GrsResponse response = cacheProvider.getRequestController()
            .fetchSync(newReportInfo(serviceName), serviceName, cacheProvider.getQueryOptions());
        if (response != null && response.isSuccess()) {
            String url = GrsUrlBuilder.build(response.getBody(), serviceName, key);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return recordLoader.getConfig().getConfigValue(context, cacheProvider, grsBaseInfo, serviceName, key, true);
    }

    /** Asks the routing server for a service's addresses; the callback is told the response or the failure. */
    public void asyncGetGrsUrl(String serviceName, GrsResultCallback callback) {
        cacheProvider.getRequestController()
            .queryAsync(newReportInfo(serviceName), callback, serviceName, cacheProvider.getQueryOptions());
    }

    private GrsReportInfo newReportInfo(String serviceName) {
        GrsReportInfo reportInfo = new GrsReportInfo(grsBaseInfo, context);
        reportInfo.addKey(serviceName);
        return reportInfo;
    }
}
