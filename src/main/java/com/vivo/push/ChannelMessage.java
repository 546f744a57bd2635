package com.vivo.push;

import android.os.Bundle;

/** A message for the push host's bound channel: the sending package, the host package and the command's data. */
public final class ChannelMessage {
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_HOST_PACKAGE = "host_package";

    private final String packageName;
    private final String hostPackage;
    private final Bundle data;

    public ChannelMessage(String packageName, String hostPackage, Bundle data) {
        this.packageName = packageName;
        this.hostPackage = hostPackage;
        this.data = data;
    }

    /** The data that the command writes itself into. */
    public Bundle getData() {
        return data;
    }

    /** The message as sent: the data with both packages. */
    public Bundle toBundle() {
        Bundle message = new Bundle(data);
        message.putString(EXTRA_PACKAGE_NAME, packageName);
        message.putString(EXTRA_HOST_PACKAGE, hostPackage);
        return message;
    }
}
