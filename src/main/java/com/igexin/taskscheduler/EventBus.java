/*
 * Keeps tasks in a PriorityQueue ordered by the comparator given at construction, with one
 * ReentrantLock around every queue access in this class except isEmpty. add signals the lock's
 * condition. next loops on the head: it returns the head once its fireTime has passed, and
 * otherwise sleeps until then and asks the scheduler for an alarm only when the head's fire time
 * changes.
 */
package com.igexin.taskscheduler;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// The scheduler's queue of tasks in fire-time order. next() waits for the first one to be due and
// sets the scheduler's wake alarm for it meanwhile.
public final class EventBus<T extends Task> {

    public final PriorityQueue<T> queue;
    public final AtomicInteger sequence = new AtomicInteger();
    // fire time of the task the wake alarm is set for; 0 when none
    public final AtomicLong nextAlarmTime = new AtomicLong();

    private final AlarmTaskScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    @SuppressWarnings("unchecked")
    public EventBus(AlarmTaskScheduler scheduler, Comparator<?> order) {
        this.scheduler = scheduler;
        // The unchecked cast accepts any comparator; one that cannot compare T fails only when
        // offer compares two tasks. 11 is the PriorityQueue default capacity.
        this.queue = new PriorityQueue<>(11, (Comparator<? super T>) order);
    }

    public boolean add(T task) {
        lock.lock();
        try {
            boolean added = queue.offer(task);
            // Wakes next so it re-reads the head, so a newly added earlier task shortens its wait.
            changed.signalAll();
            return added;
        } finally {
            lock.unlock();
        }
    }

    // The first task once it is due; blocks until then.
    public T next() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (true) {
                T first = queue.peek();
                if (first == null) {
                    // Clearing to 0 forces the next head that is still in the future to have its
                    // alarm scheduled.
                    nextAlarmTime.set(0L);
                    changed.await();
                    continue;
                }
                long wait = first.fireTime - System.currentTimeMillis();
                if (wait <= 0) {
                    queue.poll();
                    return first;
                }
                // getAndSet records the head's time and returns the old one. Repeated wakeups with
                // a head at 5000 schedule the alarm once, while a new head at 3000 schedules it
                // again.
                if (nextAlarmTime.getAndSet(first.fireTime) != first.fireTime) {
                    scheduler.scheduleAlarm(first.fireTime);
                }
                // Returns on timeout, on add's signal or spuriously; in each case the loop
                // re-reads the head.
                changed.await(wait, TimeUnit.MILLISECONDS);
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(T task) {
        lock.lock();
        try {
            return queue.contains(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean containsType(Class<?> type) {
        lock.lock();
        try {
            for (T task : queue) {
                if (type.isInstance(task)) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    // Drops the queued tasks of a type.
    public void remove(Class<?> type) {
        lock.lock();
        try {
            for (Iterator<T> it = queue.iterator(); it.hasNext(); ) {
                if (type.isInstance(it.next())) {
                    it.remove();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
