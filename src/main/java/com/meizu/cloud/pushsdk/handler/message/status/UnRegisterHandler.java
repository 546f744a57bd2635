package com.meizu.cloud.pushsdk.handler.message.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.intent.a_2;
import com.meizu.cloud.pushsdk.notification.c_2;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class UnRegisterHandler extends a_2 {

    public UnRegisterHandler(Context context, com.meizu.cloud.pushsdk.handler.a_2 handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int a() {
        return 1024;
    }

    public void dispatchStatus(UnRegisterStatus status, c_2 notificationCallback) {
        if (c() != null && status != null) {
            c().a(d(), status);
        }
    }

    @Override
    public void a(Object obj, c_2 callback) {
        UnRegisterStatus status = (UnRegisterStatus) obj;
        dispatchStatus(status, callback);
    }

    @Override
    public boolean a(Intent intent) {
        DebugLogger.i(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
        if (H2a8295d5._se_v1("").intern().equals(intent.getAction())
                && H2a8295d5._se_v1("").intern().equals(k(intent))) {
            return true;
        }
        return false;
    }

    @Override
    public Object c(Intent intent) {
        return parseStatus(intent);
    }

    public UnRegisterStatus parseStatus(Intent intent) {
        String data = intent.getStringExtra(H2a8295d5._se_v1("").intern());
        UnRegisterStatus registerStatus;
        if (!TextUtils.isEmpty(data)) {
            registerStatus = com.meizu.cloud.pushsdk.platform.message.a.b(data);
        } else {
            registerStatus = (UnRegisterStatus) intent.getSerializableExtra(H2a8295d5._se_v1("").intern());
        }
        if (registerStatus == null) {
            return null;
        }
        if (registerStatus.isUnRegisterSuccess()) {
            com.meizu.cloud.pushsdk.util.b.g(d(), "", d().getPackageName());
        }
        return registerStatus;
    }

}
