package com.meizu.cloud.pushsdk.handler.message.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.intent.a_2;
import com.meizu.cloud.pushsdk.notification.c_2;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

public class SubAliasHandler extends a_2 {

    public SubAliasHandler(Context context, com.meizu.cloud.pushsdk.handler.a_2 handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int a() {
        return 4096;
    }

    public void dispatchStatus(SubAliasStatus status, c_2 notificationCallback) {
        if (c() != null && status != null) {
            c().a(d(), status);
        }
    }

    @Override
    public void a(Object obj, c_2 callback) {
        SubAliasStatus status = (SubAliasStatus) obj;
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

    public SubAliasStatus parseStatus(Intent intent) {
        SubAliasStatus subAliasStatus;
        String data = intent.getStringExtra(H2a8295d5._se_v1("").intern());
        if (!TextUtils.isEmpty(data)) {
            subAliasStatus = com.meizu.cloud.pushsdk.platform.message.a.d(data);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(H2a8295d5._se_v1("").intern());
        }
        if (subAliasStatus == null) {
            return null;
        }
        String code = subAliasStatus.getCode();
        if (H2a8295d5._se_v1("").intern().equals(code)) {
            saveAlias(subAliasStatus.getAlias());
        }
        return subAliasStatus;
    }

    private void saveAlias(String alias) {
        com.meizu.cloud.pushsdk.util.b.h(d(), d().getPackageName(), alias);
    }
}
