package com.tencent.bugly.beta.upgrade;

// The upgrade settings.
public final class d {
    public static final d a_4 = new d();

    // The app's own upgrade screen, when it sets one; the built-in UpgradeDialog is used otherwise.
    public Object e_3;
}
