package com.meizu.cloud.pushsdk.handler.message.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.intent.a_2;
import com.meizu.cloud.pushsdk.notification.c_2;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsHandler extends a_2 {

    public SubTagsHandler(Context context, com.meizu.cloud.pushsdk.handler.a_2 handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int a() {
        return 2048;
    }

    public void dispatchStatus(SubTagsStatus status, c_2 notificationCallback) {
        if (c() != null && status != null) {
            c().a(d(), status);
        }
    }

    @Override
    public void a(Object obj, c_2 callback) {
        SubTagsStatus status = (SubTagsStatus) obj;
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

    public SubTagsStatus parseStatus(Intent intent) {
        String data = intent.getStringExtra(H2a8295d5._se_v1("").intern()) ;
        SubTagsStatus subTagsStatus;
        if (!TextUtils.isEmpty(data)) {
            subTagsStatus = com.meizu.cloud.pushsdk.platform.message.a.e(data);
        } else {
            subTagsStatus = (SubTagsStatus) intent.getSerializableExtra(H2a8295d5._se_v1("").intern());
        }
        return subTagsStatus;
    }

}
