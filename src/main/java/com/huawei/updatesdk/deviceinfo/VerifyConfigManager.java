package com.huawei.updatesdk.deviceinfo;

/** The device facts that go with the store's verification. */
public final class VerifyConfigManager {
    private VerifyConfigManager() {
    }

    public static DeviceInfoBase getDeviceInfo() {
        return new DeviceInfoProvider();
    }
}
