package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/**
 * Takes the push intents of one kind.
 */
public interface IntentHandler {

    /** Handles the intent if it is of this handler's kind; true when it was taken. */
    boolean handleIntent(Intent intent);

    boolean isMatch(Intent intent);

    /** The handler's kind (a bit). */
    int getProcessorType();
}
