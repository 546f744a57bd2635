/*
 * Discovers component registrars declared as meta-data on the app's ServiceDiscovery service and
 * gathers their components. getModules calls readServiceNames, which reads the meta-data through
 * readMetaData, keeps the entries whose value matches a fixed string, and orders the class names
 * by priority. Each name is then instantiated by createInstance, initialized with the shared
 * context, and asked for its components, which are appended in priority order. A failure at any
 * step is logged and skips that entry instead of aborting.
 */
package com.huawei.agconnect.core.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ComponentRegistrar;
import unnamed.ServiceComponent;

public class ModuleLoader {
    /**
     * The same context serves the package manager lookup, the service component name and registrar
     * initialization.
     */
    public final Context context;

    public ModuleLoader(Context context) {
        this.context = context;
    }

    /**
     * Loads the class by name and creates it with its no-argument constructor only if it is a
     * ComponentRegistrar. A missing class, a non-registrar class, or an instantiation or access
     * failure returns null. Exceptions thrown by the constructor itself are not caught here.
     */
    public final <T extends ComponentRegistrar> T createInstance(String str) {
        String errorPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            Class cls = Class.forName(str);
            if (ComponentRegistrar.class.isAssignableFrom(cls)) {
                return (T) Class.forName(str).newInstance();
            }
            Log.e(tag, cls + StringDecoder._se_v1("").intern());
            return null;
        } catch (ClassNotFoundException e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        } catch (InstantiationException e) {
            Log.e(tag, errorPrefix + e.getLocalizedMessage());
            return null;
        } catch (IllegalAccessException e) {
            Log.e(tag, errorPrefix + e.getLocalizedMessage());
            return null;
        }
    }

    // Collects registrar class names from the service meta-data, ordered by their priority suffix.
    public final List<String> readServiceNames() {
        String expectedValue = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        ArrayList arrayList = new ArrayList();
        Bundle metaData = readMetaData();
        if (metaData == null) {
            return arrayList;
        }
        // Keyed by class name, so a name that appears under two keys keeps only the priority
        // written last in key iteration order.
        HashMap hashMap = new HashMap(10);
        for (String str : metaData.keySet()) {
            String string = metaData.getString(str);
            if (expectedValue.equals(string)) {
                // A key made of a name, the separator and a number takes that number as its
                // priority, and a bare name gets 1000. Any other part count is logged and skipped,
                // and so is a non-numeric priority.
                String[] split = str.split(StringDecoder._se_v1("").intern());
                if (split.length == 2) {
                    try {
                        hashMap.put(split[0], Integer.valueOf(split[1]));
                    } catch (NumberFormatException e) {
                        Log.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                } else if (split.length == 1) {
                    hashMap.put(split[0], 1000);
                } else {
                    Log.e(tag, StringDecoder._se_v1("").intern() + str);
                }
            }
        }
        // Example: A with priority 5 and B with the default 1000 sort to A then B, so lower
        // numbers come first.
        ArrayList sortedEntries = new ArrayList(hashMap.entrySet());
        Collections.sort(sortedEntries, new PriorityComparator());
        Iterator it = sortedEntries.iterator();
        while (it.hasNext()) {
            arrayList.add((String) ((Map.Entry) it.next()).getKey());
        }
        return arrayList;
    }

    public final Bundle readMetaData() {
        String tag = StringDecoder._se_v1("").intern();
        PackageManager packageManager = this.context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it metaData would not be filled
            // in.
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), 128);
            if (serviceInfo != null) {
                // The Bundle itself may be null when the service declares no meta-data;
                // readServiceNames then returns an empty list.
                return serviceInfo.metaData;
            }
            Log.e(tag, StringDecoder._se_v1("").intern());
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getLocalizedMessage());
            return null;
        }
    }

    public List<ServiceComponent> getModules() {
        String tag = StringDecoder._se_v1("").intern();
        Log.i(tag, StringDecoder._se_v1("").intern());
        List<String> serviceNames = readServiceNames();
        ArrayList arrayList = new ArrayList();
        for (String str : serviceNames) {
            ComponentRegistrar registrar = createInstance(str);
            if (registrar != null) {
                // initialize runs before getComponents, so a registrar gets the context before it
                // lists its components; a null component list adds nothing.
                registrar.initialize(this.context);
                List<ServiceComponent> components = registrar.getComponents(this.context);
                if (components != null) {
                    arrayList.addAll(components);
                }
            }
        }
        Log.i(tag, StringDecoder._se_v1("").intern() + arrayList.size());
        return arrayList;
    }

    // Orders entries by ascending priority value.
    public static class PriorityComparator implements Serializable, Comparator {
        private PriorityComparator() {
        }

        @Override
        public int compare(Object obj, Object other) {
            return compareEntries((Map.Entry) obj, (Map.Entry) other);
        }

        /**
         * The subtraction gives the sign: priorities 5 and 1000 yield -995, which puts the entry
         * with 5 first.
         */
        public int compareEntries(Map.Entry<String, Integer> entry, Map.Entry<String, Integer> otherEntry) {
            return entry.getValue().intValue() - otherEntry.getValue().intValue();
        }
    }
}
