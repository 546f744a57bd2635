/*
 * Fully qualified names of the two base service classes, not of any app subclass ContextProvider
 * may find.
 */
package com.igexin.push.core;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushService;

// The push client's own component names.
public final class CoreConstants {

    public static final String serviceClassName = PushService.class.getName();
    public static final String intentServiceClassName = GTIntentService.class.getName();

    private CoreConstants() {
    }
}
