package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.dispatch.ModeProcessor;
import com.heytap.mcssdk.notification.NotificationChannelHelper;
import com.heytap.mcssdk.parser.AbstractModeParser;
import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

/**
 * The app's service that the push host starts with its intents: it makes the default notification
 * channel, sets the app's PushCallback on PushService when the app has set none, parses each intent into
 * modes and hands each mode to PushService's processors.
 */
public class PushMessageService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        new NotificationChannelHelper().createDefaultChannel(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushService pushService = PushService.getInstance();
        if (pushService.getPushCallback() == null) {
            PushCallback callback = new PushCallback(this);
            pushService.setPushCallback(callback);
            pushService.setDataMessageCallBack(callback);
            pushService.setPushSetAppNotificationCallBack(callback);
            pushService.setPushGetAppNotificationCallBack(callback);
        }
        List<BaseMode> modes = AbstractModeParser.parseModes(this, intent);
        if (modes != null) {
            for (BaseMode mode : modes) {
                for (ModeProcessor processor : pushService.getProcessors()) {
                    processor.process(this, mode, pushService.getDataMessageCallBack());
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
