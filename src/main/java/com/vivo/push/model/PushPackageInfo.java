package com.vivo.push.model;

/** The push host package found on the device, and whether it is disabled. */
public class PushPackageInfo {
    private final String packageName;
    private final boolean disabled;

    public PushPackageInfo(String packageName, boolean disabled) {
        this.packageName = packageName;
        this.disabled = disabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
