package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogFormatter;

/**
 * Wraps a formatter so that a failing formatter never breaks the code that logs.
 */
public final class DestinationWrapper implements ILogFormatter {

    private final ILogFormatter formatter;

    private DestinationWrapper(ILogFormatter formatter) {
        this.formatter = formatter;
    }

    public static ILogFormatter wrap(ILogFormatter formatter) {
        return formatter instanceof DestinationWrapper ? formatter : new DestinationWrapper(formatter);
    }

    @Override
    public void log(int level, String tag, String msg, Throwable t) {
        try {
            formatter.log(level, tag, msg, t);
        } catch (Throwable ignored) {
        }
    }
}
