/*
 * Guards a log destination: a line sent to a null target is dropped, and any Throwable the target
 * throws is swallowed, so writing a line never throws to the caller.
 */
package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;

// Wraps a destination so that writing never throws: a missing destination drops the line.
public final class DestinationWrapper implements ILogDestination {
    private final ILogDestination destination;

    private DestinationWrapper(ILogDestination destination) {
        this.destination = destination;
    }

    public static ILogDestination wrap(ILogDestination destination) {
        // A destination that is already wrapped is returned as it is, so wrapping twice adds no
        // second layer.
        return destination instanceof DestinationWrapper ? destination : new DestinationWrapper(destination);
    }

    @Override
    public void log(int level, String tag, String message) {
        try {
            if (destination != null) {
                destination.log(level, tag, message);
            }
        } catch (Throwable ignored) {
        }
    }
}
