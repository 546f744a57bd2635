package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogFormatter;

// Wraps a formatter so that logging never throws: a missing formatter drops the entry.
public final class DestinationWrapper implements ILogFormatter {
    private final ILogFormatter formatter;

    private DestinationWrapper(ILogFormatter formatter) {
        this.formatter = formatter;
    }

    public static ILogFormatter wrap(ILogFormatter formatter) {
        // Wrapping a wrapper returns it unchanged, so repeated calls to wrap never nest.
        return formatter instanceof DestinationWrapper ? formatter : new DestinationWrapper(formatter);
    }

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        try {
            if (formatter != null) {
                formatter.log(level, tag, message, throwable);
            }
        } catch (Throwable ignored) {
        }
    }
}
