/*
 * Returns a digest of an installed package's APK file, cached at two levels: a per-process map and
 * persistent strings in CacheManager keyed by package name. A map entry is reused while
 * lastUpdateTime and versionCode match. Otherwise a stamp of those values is compared with the
 * stored one, and the file is digested again only when the stamp changed or no digest is stored.
 * Only getInstance is synchronized; the map is a plain HashMap.
 */
package com.huawei.updatesdk.digest;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.strings.FileUtils;
import com.huawei.updatesdk.service.storage.CacheManager;

import java.util.HashMap;
import java.util.Map;

public class PackageDigestCache {
    private static PackageDigestCache instance;

    private final Map<String, CacheEntry> cache;

    private PackageDigestCache() {
        cache = new HashMap<String, CacheEntry>();
    }

    /**
     * 获取实例对象
     * @return 实例对象
     */
    public static synchronized PackageDigestCache getInstance() {
        if (instance == null) {
            instance = new PackageDigestCache();
        }
        return instance;
    }

    /**
     * 获取apk文件摘要信息
     * @param pi 包信息
     * @return 摘要信息，参数无效时为null
     */
    public String getPackageHash(PackageInfo pi) {
        if (pi == null || pi.packageName == null || TextUtils.isEmpty(pi.applicationInfo.sourceDir)) {
            return null;
        }
        CacheEntry ce = cache.get(pi.packageName);
        if ((ce != null) && (ce.getLastUpdateTime() == pi.lastUpdateTime && ce.getVersionCode() == pi.versionCode)) {
            return ce.getHash();
        }
        // The stamp joins the values without separators, e.g. time 1700, version 5 and package a.b
        // give "17005a.b".
        StringBuilder sb = new StringBuilder();
        sb.append(pi.lastUpdateTime);
        sb.append(pi.versionCode);
        sb.append(pi.packageName);
        String versionKey = StringDecoder._se_v1("").intern() + pi.packageName;
        String packageHashKey = StringDecoder._se_v1("").intern() + pi.packageName;
        boolean verChanged = !TextUtils.equals(sb.toString(), CacheManager.getInstance().getString(versionKey));
        if (verChanged) {
            CacheManager.getInstance().putString(versionKey, sb.toString());
        }
        String fileHash = CacheManager.getInstance().getString(packageHashKey);
        // A changed stamp forces a new digest even when one is stored, since the stored digest
        // belongs to the older file.
        if (TextUtils.isEmpty(fileHash) || verChanged) {
            fileHash = FileUtils.digestFile(pi.applicationInfo.sourceDir, StringDecoder._se_v1("").intern());
            CacheManager.getInstance().putString(packageHashKey, fileHash);
        }
        CacheEntry ceNew = new CacheEntry();
        ceNew.setHash(fileHash);
        ceNew.setLastUpdateTime(pi.lastUpdateTime);
        ceNew.setVersionCode(pi.versionCode);
        // Replaces any older entry, so the next call with the same time and version skips
        // CacheManager entirely.
        cache.put(pi.packageName, ceNew);
        return fileHash;
    }
}
