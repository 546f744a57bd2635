/*
 * Hands a fragment to BetaActivity across an activity start. show posts a delayed job to the main
 * thread, which parks the fragment in the static pending slot and starts the activity; take later
 * hands it out once and empties the slot. Only one fragment is held at a time, so a second show
 * that runs before take replaces the first.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.global.GlobalState;

// Shows the upgrade part's screens, each in a BetaActivity, after a delay.
public final class UiManager {
    private static Fragment pending;

    private UiManager() {
    }

    public static void show(final Fragment fragment, final boolean newTask, final boolean clearTop, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // GlobalState must already hold a context by the time this job runs.
                Context context = GlobalState.INSTANCE.context;
                pending = fragment;
                Intent intent = new Intent(context, BetaActivity.class);
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (clearTop) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(intent);
            }
        }, delayMillis);
    }

    // The screen that the activity being started shows.
    static Fragment take() {
        Fragment fragment = pending;
        pending = null;
        return fragment;
    }
}
