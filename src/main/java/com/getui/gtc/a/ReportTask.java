package com.getui.gtc.a;

/** A report task that `ReportScheduler` runs on the core's thread. */
public interface ReportTask extends Runnable {
}
