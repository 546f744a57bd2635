package com.igexin.push.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Pair;

// Finds how the app declares a component.
public final class ComponentHelper {

    private ComponentHelper() {
    }

    // The declared service of the class (or of a subclass the app declares) and its class; the info
    // is null when none is declared.
    public static Pair<ServiceInfo, Class<?>> findService(Context context, Class<?> type) {
        Class<?> declared = com.igexin.push.core.ContextProvider.declared(context, type);
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, declared), PackageManager.GET_META_DATA);
            return new Pair<>(info, declared);
        } catch (PackageManager.NameNotFoundException e) {
            return new Pair<>(null, declared);
        }
    }
}
