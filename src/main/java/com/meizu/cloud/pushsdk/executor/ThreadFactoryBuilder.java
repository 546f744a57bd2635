/*
 * Copies the builder's settings into final locals when build runs, so later setter calls leave
 * factories already built unchanged. Each factory gets its own counter starting at 0. Threads come
 * from the default factory and are then renamed and given a new priority.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes thread factories whose threads are named by a format (given the thread's number) and have a priority.
 */
public class ThreadFactoryBuilder {
    private String nameFormat;
    private Integer priority;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String format = nameFormat;
        final Integer threadPriority = priority;
        final AtomicLong count = new AtomicLong();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                if (format != null) {
                    // Example: the format push-%d names threads push-0, push-1, push-2.
                    // Locale.ROOT keeps the digits ASCII under any device locale.
                    thread.setName(String.format(Locale.ROOT, format, count.getAndIncrement()));
                }
                // Left null, the thread keeps the default factory's normal priority.
                if (threadPriority != null) {
                    thread.setPriority(threadPriority);
                }
                return thread;
            }
        };
    }
}
