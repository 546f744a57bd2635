package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;

/**
 * Wraps a destination so that a failing destination never breaks the code that logs.
 */
public final class DestinationWrapper implements ILogDestination {

    private final ILogDestination destination;

    private DestinationWrapper(ILogDestination destination) {
        this.destination = destination;
    }

    public static ILogDestination wrap(ILogDestination destination) {
        return destination instanceof DestinationWrapper ? destination : new DestinationWrapper(destination);
    }

    @Override
    public void log(int priority, String tag, String message) {
        try {
            destination.log(priority, tag, message);
        } catch (Throwable ignored) {
        }
    }
}
