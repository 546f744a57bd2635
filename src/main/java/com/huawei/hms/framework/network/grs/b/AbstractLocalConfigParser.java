package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;
import com.huawei.hms.framework.network.grs.utils.AssetFileReader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the local config parser: reads the config asset and hands it to the header,
 * country-group and service parsers.
 */
public abstract class AbstractLocalConfigParser {
    protected LocalConfig localConfig;

    protected List<CountryGroup> countryGroups;

    protected boolean loaded = false;

    protected boolean extendedFormat = false;

    protected Set<String> seenServices = new HashSet<>(16);

    /** Loads the named asset; 0 when it parsed, or when a failure is allowed (not strict). */
    public int load(String configName, Context context, boolean strict) {
        int result = parse(AssetFileReader.readAssetToString(configName, context));
        return result != 0 && strict ? -1 : 0;
    }

    private int parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return -1;
        }
        if (extendedFormat && parseCountryGroups(raw) != 0) {
            return -1;
        }
        if (parseHeader(raw) != 0) {
            return -1;
        }
        return parseServices(raw);
    }

    public abstract int parseHeader(String raw);

    public abstract int parseCountryGroups(String raw);

    public abstract int parseServices(String raw);
}
