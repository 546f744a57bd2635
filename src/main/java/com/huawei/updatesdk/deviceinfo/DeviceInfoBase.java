package com.huawei.updatesdk.deviceinfo;

import java.util.List;

/** What the device reports for the store's checks: a key and its entries, type, signature, product. */
public abstract class DeviceInfoBase {
    public abstract String getKeyName();

    public abstract int getType();

    public abstract String getSignature();

    public abstract String getProductModel();

    public abstract List<String> getEntries();
}
