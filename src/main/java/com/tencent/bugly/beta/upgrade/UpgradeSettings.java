package com.tencent.bugly.beta.upgrade;

// The upgrade settings.
public final class UpgradeSettings {
    public static final UpgradeSettings INSTANCE = new UpgradeSettings();

    // The app's own upgrade screen, when it sets one; the built-in UpgradeDialog is used otherwise.
    public Object upgradeScreen;
}
