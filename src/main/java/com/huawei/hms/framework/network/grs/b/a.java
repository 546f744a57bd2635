package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.utils.AssetFileReader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the short-named local config parser: reads the config asset and hands it to the header,
 * country-group and service parsers.
 */
public abstract class a {
    protected com.huawei.hms.framework.network.grs.local.model.a a;

    protected List<com.huawei.hms.framework.network.grs.local.model.b> b;

    protected boolean d = false;

    protected boolean e = false;

    protected Set<String> f_3 = new HashSet<>(16);

    /** Loads the named asset; 0 when it parsed, or when a failure is allowed (not strict). */
    public int a(String configName, Context context, boolean strict) {
        int result = parse(AssetFileReader.readAssetToString(configName, context));
        return result != 0 && strict ? -1 : 0;
    }

    private int parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return -1;
        }
        if (e && b(raw) != 0) {
            return -1;
        }
        if (a(raw) != 0) {
            return -1;
        }
        return e(raw);
    }

    public abstract int a(String raw);

    public abstract int b(String raw);

    public abstract int e(String raw);
}
