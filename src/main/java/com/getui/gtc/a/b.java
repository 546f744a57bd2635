package com.getui.gtc.a;

/** A report task that the scheduler `a` runs on the core's thread. */
public interface b extends Runnable {
}
