package com.vivo.push;

import android.content.Intent;

/** What the sender (com.vivo.push.a.CommandSender) hands to a package: a command with its package name, its kind of target, and its data. */
public interface SendableCommand {
    /** The sending package. */
    String getPackageName();

    void setPackageName(String packageName);

    /** Whether the command goes to the host's second target (service, channel). */
    boolean isSpecialCommand();

    /** Writes the command into a message for the bound channel. */
    void writeToMessage(ChannelMessage message);

    /** Writes the command into an intent for the host. */
    void writeToIntent(Intent intent);

    /** Writes the command into a signed intent for another package. */
    void writeToSignedIntent(Intent intent);
}
