package com.vivo.push;

import android.content.Intent;

/** What the sender (com.vivo.push.a.a) hands to a package: a command with its package name, its kind of target, and its data. */
public interface o {
    /** The sending package. */
    String a();

    void a(String packageName);

    /** Whether the command goes to the host's second target (service, channel). */
    boolean c();

    /** Writes the command into a message for the bound channel. */
    void a(a_2 message);

    /** Writes the command into an intent for the host. */
    void a(Intent intent);

    /** Writes the command into a signed intent for another package. */
    void b(Intent intent);
}
