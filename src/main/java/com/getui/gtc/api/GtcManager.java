package com.getui.gtc.api;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.BuildConstants;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.launcher.ServiceBinding;
import com.getui.gtc.log.GtcLogUtil;
import com.getui.gtc.net.StubDownloader;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.store.SdkIdCallback;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The core layer's entry, started by the push client: the client id, the report tasks, and the SDK's loading. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();
    private final AtomicBoolean started = new AtomicBoolean(false);

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    /** Once a process, on the core's thread: finds the client id (told to SdkIdCallback, which loads the SDK) and schedules the reports. */
    public void init(Context context) {
        GtcProvider.setContext(context);
        if (started.getAndSet(true)) {
            return;
        }
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    BuildConstants.init();
                } catch (Throwable e) {
                    GtcLogUtil.error(e);
                }
                // SdkIdCallback takes an empty id too: the SDK is loaded without one
                try {
                    Context app = GtcProvider.context();
                    BuildConstants.registerCallback(new SdkIdCallback(app, app.getPackageName(), 0, BuildConstants.appId));
                } catch (Throwable e) {
                    GtcLogUtil.error(e);
                }
                com.getui.gtc.a.ReportScheduler.start();
            }
        });
    }

    /**
     * Loads the SDK: its config is fetched and saved as the core's own (the report tasks read it, and the
     * entries it lists are downloaded), and the push client's service in the manifest gets the SDK's data.
     */
    public void loadSdk(SdkInfo sdkInfo) {
        final Context context = GtcProvider.context();
        RequestHelper.requestConfig(sdkInfo, new RequestHelper.MapCallback() {
            @Override
            public void onResult(Map<String, String> config) {
                ConfigStore.getInstance().saveConfig(context.getPackageName(), config);
                ConfigSet set = ConfigSet.fromMap(config);
                for (int i = 0; set != null && i < set.entries.size(); i++) {
                    ConfigSet.ConfigEntry entry = set.entries.valueAt(i);
                    try {
                        StubDownloader.downloadFile(entry, new File(context.getFilesDir(), String.valueOf(entry.id)).getPath());
                    } catch (Exception e) {
                        GtcLogUtil.warn(e);
                    }
                }
            }
        });
        Pair<ServiceInfo, Class> service = ServiceBinding.findServiceFor(context, PushService.class);
        ServiceBinding binding = new ServiceBinding(null);
        binding.pushInterface = PushManager.getInstance();
        binding.sendData(null, null, null, (service.second != null ? service.second : PushService.class).getName(), null);
    }
}
