/*
 * Runs a task scheduler: tasks wait in an ordered queue (taskQueue) and a single loop thread takes
 * the next one. The loop either runs that task inline or hands it to a thread pool that is created
 * on first use. Packets queued in taskHandler are delivered to TaskNode handlers registered in
 * taskMap, and that delivery happens under a shared lock. As a broadcast receiver, the class
 * toggles screenOn, wakes the loop and triggers a connection retry on incoming actions, and it
 * sets wakeup alarms through AlarmManager. init must run first, because it creates the alarm
 * manager and pending intents and starts the loop thread; failed tasks flow back through
 * handleFailedTask into taskHandler.
 */
package com.igexin.taskscheduler;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.framework.net.TaskWrapper;
import com.igexin.net.session.ConnectionManager;
import com.igexin.base.framework.taskscheduler.model.Packet;
import com.igexin.base.framework.taskscheduler.model.TaskCallback;
import com.igexin.base.framework.taskscheduler.model.TaskFilter;
import com.igexin.base.framework.taskscheduler.model.TaskNode;
import com.igexin.push.check.DeviceInfo2;
import com.igexin.push.core.packet.PriorityPacket;
import com.igexin.push.packet.RoutedContentPacket;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.core.task.StartTask;
import com.igexin.push.core.task.StopTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the queue comparator as well as the receiver. Tasks are ordered by earliest fireTime
 * first. When fireTime is equal, the higher sequence goes first, which is how submitTask moves
 * tasks to the head. Remaining ties go to the earlier createTime.
 */
public class AlarmTaskScheduler extends BroadcastReceiver implements Comparator {
    public static final String EMPTY_STRING = "";
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_NAME = "";
    public static final String EMPTY_VALUE = "";
    public static final String TAG = AlarmTaskScheduler.class.getName();

    /**
     * Guards taskMap for both registration and packet dispatch; addTask only tries it, while
     * drainTasks blocks on it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Set only at the end of init, so a second init call neither re-registers receivers nor calls
     * start on the loop thread again.
     */
    public boolean initialized = false;

    /**
     * Handlers keyed by their id; a packet whose target id is 0 is offered to each handler in map
     * iteration order until one accepts it.
     */
    public final HashMap<Long, TaskNode> taskMap = new HashMap<>(7);
    /**
     * Pending tasks read by the loop thread through next(); submitTask draws head-of-queue
     * sequence numbers from its counter, and onReceive reads its nextAlarmTime.
     */
    public final EventBus<Task> taskQueue = new EventBus<>(this, this);
    /**
     * Packets awaiting delivery to taskMap handlers; handleFailedTask calls hold() before queuing
     * a StopTask or StartTask, and drainTasks calls release() after delivering a StatusPacket.
     */
    public final TaskDispatcher taskHandler = new TaskDispatcher();
    public final TaskLoopThread loopThread = new TaskLoopThread();

    /**
     * Written by onReceive and read by scheduleAlarm, which sets no alarm while this is false.
     */
    public volatile boolean screenOn;

    public PowerManager powerManager;

    public static final byte FLAG_NONE = -1;
    public static final byte FLAG_ZERO = 0;
    public static final byte FLAG_ONE = 1;
    public static final byte FLAG_TWO = 2;
    public static final byte FLAG_MIN = Byte.MIN_VALUE;
    public static final byte FLAG_SEVEN = 7;
    /**
     * 2000 ms; used in place of any negative alarm time, so a time of -1 means "two seconds from
     * now".
     */
    public static final long ALARM_DELAY_MS = TimeUnit.SECONDS.toMillis(2L);
    /* alarm dispatch */
    public AlarmManager alarmManager;
    public volatile long lastAlarmTime;
    public String alarmAction;
    public Intent wakeIntent;
    public PendingIntent wakePendingIntent;
    public Intent alarmIntent;
    public PendingIntent alarmPendingIntent;

    public AlarmTaskScheduler() {
        // Register this instance as the scheduler shared by all tasks
        Task.scheduler = this;
    }

    /**
     * Applies the same ordering as compare, but typed to Task.
     */
    private static int compareTasks(Task f1, Task f2) {
        if (f1.fireTime < f2.fireTime)
            return -1;
        if (f1.fireTime > f2.fireTime)
            return 1;
        if (f1.sequence > f2.sequence)
            return -1;
        if (f1.sequence < f2.sequence)
            return 1;
        if (f1.createTime < f2.createTime)
            return -1;
        if (f1.createTime > f2.createTime)
            return 1;
        // The last tie-break returns 0 only when both hash codes match, so distinct tasks with
        // identical keys still get an order.
        return f1.hashCode() - f2.hashCode();
    }

    /**
     * Worked example: tasks A and B both have fireTime 1000, with sequence 5 for A and 0 for B;
     * the check `5 > 0` returns -1, so A sorts before B even if it was created later.
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        Task f1 = (Task) obj1;
        Task f2 = (Task) obj2;
        if (f1.fireTime < f2.fireTime)
            return -1;
        if (f1.fireTime > f2.fireTime)
            return 1;
        if (f1.sequence > f2.sequence)
            return -1;
        if (f1.sequence < f2.sequence)
            return 1;
        if (f1.createTime < f2.createTime)
            return -1;
        if (f1.createTime > f2.createTime)
            return 1;
        return f1.hashCode() - f2.hashCode();
    }

    /**
     * Kinds strictly between Integer.MIN_VALUE and 0 are treated as Task objects. A task already
     * marked failed is not handed to the node, and a handled task is marked done. Kinds from 0 up
     * to but not including Integer.MAX_VALUE go straight to the node's handle. Both extreme values
     * are never dispatched and give false.
     */
    private static boolean dispatchTask(Packet t2, TaskNode t3) {
        int type = t2.getKind();
        boolean fireready = false;
        if (type > Integer.MIN_VALUE && type < 0) {
            if (!((Task) t2).failed)
                fireready = t3.handle(t2);
            if (fireready)
                ((Task) t2).markDone();
            return fireready;
        }
        if (type >= 0 && type < Integer.MAX_VALUE) {
            return t3.handle(t2);
        }
        return false;
    }

    private boolean containsTask(Task paramTask) {
        return taskQueue != null && taskQueue.contains(paramTask);
    }
    /**
     * Stores the timeout in milliseconds on the loop thread; for example, (3, SECONDS) stores
     * 3000.
     */
    private void setPollTimeout(int paramInt, TimeUnit paramTimeUnit) {
        loopThread.idleSince = TimeUnit.MILLISECONDS.convert(paramInt, paramTimeUnit);
    }
    /**
     * Fills in the action id, flag, attachment, callback, delay in milliseconds and filter before
     * queuing. A null task throws NullPointerException before any field is set.
     */
    private boolean scheduleTask(Task paramTask1, boolean paramBoolean1, int paramInt1, long paramLong, byte paramByte, Object paramObject1, TaskCallback paramTaskCallback, int paramInt2, TaskFilter paramTaskFilter) {
        Objects.requireNonNull(paramTask1).actionId = paramInt1;
        paramTask1.setFlag(paramByte);
        paramTask1.attachment = paramObject1;
        paramTask1.callback = paramTaskCallback;
        paramTask1.setDelay(paramLong, TimeUnit.MILLISECONDS);
        paramTask1.setFilter(paramInt2, paramTaskFilter);
        return submitTask(paramTask1, paramBoolean1);
    }

    private boolean containsTaskType(Class<?> paramClass) {
        return taskQueue != null && taskQueue.containsType(paramClass);
    }

    /**
     * Empties the backing collection directly and returns true when a queue object exists.
     */
    private boolean clearTasks() {
        EventBus<Task> queue = this.taskQueue;
        if (queue != null) {
            queue.queue.clear();
            return true;
        }
        return false;
    }

    /**
     * Sets the wakeup alarm that fires wakePendingIntent. It does nothing while screenOn is false,
     * or when init never created the intent.
     */
    @TargetApi(19)
    public final void scheduleAlarm(long paramWhen) {
        if (!screenOn) {
            return;
        }
        // The log records the requested time before the negative-value substitution below.
        Logger2.log(String.format("%s%s", StringDecoder._se_v1("").intern(), new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(paramWhen))));

        if (paramWhen < 0L) {
            paramWhen = System.currentTimeMillis() + ALARM_DELAY_MS;
        }
        try {
            if (wakePendingIntent != null) {
                try {
                    // setExact is tried first, and plain set is the fallback if it throws; any
                    // other failure is logged rather than propagated.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, paramWhen, wakePendingIntent);
                } catch (Throwable e) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, paramWhen, wakePendingIntent);
                }
            }
        } catch (Throwable e) {
            Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Registers a handler without blocking. It returns false if another thread holds the lock, if
     * the id is already present (the existing handler is kept) or if the put throws.
     */
    public final boolean addTask(TaskNode t) {
        if (!lock.tryLock())
            return false;
        boolean z;
        try {
            if (!taskMap.containsKey(t.getId())) {
                taskMap.put(t.getId(), t);
                z = true;
            } else
                z = false;
        } catch (Throwable ex) {
            Logger2.log(StringDecoder._se_v1("").intern() + ex.toString());
            z = false;
        } finally {
            lock.unlock();
        }
        return z;
    }

    /**
     * Queues a task unless it is finished or cancelled.
     */
    public final boolean submitTask(Task node, boolean move2head) {
        Objects.requireNonNull(node);
        if (node.finished || node.cancelled)
            return false;
        EventBus<Task> queue = this.taskQueue;
        // A TaskWrapper carrying a PriorityPacket counts as high priority when checking where it
        // should go.
        boolean isHighPrio = node instanceof TaskWrapper
                && ((TaskWrapper) node).payload instanceof PriorityPacket;
        int seq = 0;
        // With move2head, a high-priority task gets Integer.MAX_VALUE and so precedes every task
        // with the same fireTime. Other tasks get the next counter value; for example, with the
        // counter at 4, two head submissions get 5 and then 6, and 6 sorts first. Without
        // move2head the sequence is 0.
        if (isHighPrio) {
            if (move2head)
                seq = Integer.MAX_VALUE;
        } else {
            if (move2head)
                seq = queue.sequence.incrementAndGet();
        }
        node.sequence = seq;
        return queue.add(node);
    }

    /**
     * @return 执行结果
     */
    public final boolean runOrSubmitTask(Task node, boolean runim, boolean move2head) {
        // Disposed tasks are refused. Only when runim is true and move2head is false does the task
        // run on the caller's thread. Every other combination queues it, moving it to the head
        // only when both flags are true.
        if (Objects.requireNonNull(node).disposed)
            return false;
        if (runim && !move2head) {
            node.markRunning();
            try {
                node.execute();
                node.notifyResult();
            } catch (Exception e) {
                node.failed = true;
                node.exception = e;
                node.onException();
                node.dispose();
                handleFailedTask(node);
                interruptLoop();
                return false;
            } finally {
                if (!node.failed) {
                    node.markDone();
                }
            }
            return true;
        } else {
            return submitTask(node, (move2head && runim));
        }
    }

    /**
     * Queues a packet for redelivery. Null and dropped packets give false, and a non-Packet object
     * throws ClassCastException after being logged.
     */
    public final boolean handleFailedTask(Object in) {
        if (in == null)
            return false;

        in.hashCode();
        try {
            if (in instanceof RoutedContentPacket) {
                in.hashCode();
            }
        } catch (Exception ignored) {
        }
        in.hashCode();

        Logger2.log(String.format("%s%s%s%d", StringDecoder._se_v1("").intern(), in.getClass().getName(),
                StringDecoder._se_v1("").intern(), in.hashCode()));

        if (!(in instanceof Packet)) {
            throw new ClassCastException(StringDecoder._se_v1("").intern());
        }

        Packet pkg = (Packet) in;
        if (pkg.isDropped())
            return false;

        // Cleared so the packet reads as not yet dispatched until drainTasks polls it and sets the
        // flag again.
        pkg.setDispatched(false);
        if (in instanceof StopTask || in instanceof StartTask) {
            // A StopTask or StartTask puts the dispatcher on hold before being queued; drainTasks
            // releases it once a StatusPacket is delivered.
            taskHandler.hold();
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
        }
        taskHandler.enqueue(pkg);

        return true;
    }

    /**
     * Sets the alarm for alarmPendingIntent, which is received as alarmAction. Unlike
     * scheduleAlarm, it ignores screenOn and skips only restricted devices. A negative time
     * becomes two seconds from now. Every failure, including a missing alarm manager, is swallowed
     * without logging.
     */
    @TargetApi(19)
    public final void scheduleExactAlarm(long when) {
        if (DeviceInfo2.isRestricted())
            return;
        Logger2.log(
                StringDecoder._se_v1("").intern() + new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(when)));

        if (when < 0) {
            when = System.currentTimeMillis() + ALARM_DELAY_MS;
        }

        try {
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, alarmPendingIntent);
            } catch (Exception e) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, when, alarmPendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Cancels the alarm set by scheduleExactAlarm; it does nothing if init never built the pending
     * intent, and errors are ignored.
     */
    public final void cancelAlarm() {
        try {
            if (alarmPendingIntent != null) {
                alarmManager.cancel(alarmPendingIntent);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Counterpart for the wakeup alarm set by scheduleAlarm, with the same null check and ignored
     * errors.
     */
    private void cancelWakeAlarm() {
        try {
            if (wakePendingIntent != null) {
                alarmManager.cancel(wakePendingIntent);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Sets the loop thread's interrupt flag unless it is already set; the loop ignores exceptions
     * from next() and then reads the queue again.
     */
    public final void interruptLoop() {
        if (loopThread != null && !loopThread.isInterrupted()) {
            loopThread.interrupt();
        }
    }

    /**
     * Must run before any alarm call. On a restricted device it skips all receiver and alarm
     * setup, but it still starts the loop thread.
     */
    public final void init(Context context) {
        if (!initialized) {
            if (!DeviceInfo2.isRestricted()) {
                powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
                screenOn = true;
                alarmManager = (AlarmManager) context.getSystemService(StringDecoder._se_v1("").intern());

                String wakeAction = StringDecoder._se_v1("").intern();
                // This receiver is registered for five actions. Two of them carry the package name
                // as a suffix, and alarmAction is registered separately below.
                context.registerReceiver(this, new IntentFilter(wakeAction + context.getPackageName()));
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern() + context.getPackageName()));
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));

                alarmAction = StringDecoder._se_v1("").intern() + context.getPackageName();
                context.registerReceiver(this, new IntentFilter(alarmAction));

                // The wakeup intent reuses the first registered action, so its alarm is delivered
                // back to this receiver.
                wakeIntent = new Intent(wakeAction + context.getPackageName());
                // The request codes hashCode() and hashCode() + 2 keep the two broadcast
                // PendingIntents distinct; FLAG_UPDATE_CURRENT refreshes an existing one rather
                // than creating a duplicate.
                wakePendingIntent = PendingIntent.getBroadcast(context, hashCode(), wakeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
                alarmIntent = new Intent(alarmAction);
                alarmPendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                hashCode();
            }

            loopThread.start();
            try {
                Thread.yield();
            } catch (Throwable ignore) {
            }
            initialized = true;
        }
    }

    /**
     * Delivers queued packets until the dispatcher reports empty or poll returns null. Each packet
     * is marked dispatched and then offered to handlers while the lock is held.
     */
    public final void drainTasks() {
        boolean handled;
        while (!taskHandler.isEmpty()) {
            Packet packet = taskHandler.poll();
            if (packet == null) {
                return;
            }
            packet.setDispatched(true);
            ReentrantLock lock = this.lock;
            lock.lock();
            handled = false;
            try {
                if (!this.taskMap.isEmpty()) {
                    long j = packet.getTargetId();
                    // A target id of 0 means any handler may take the packet, and the first to
                    // accept stops the search. Otherwise only the handler with that id is tried;
                    // an id of 7 with no registered node leaves the packet unhandled.
                    if (j == 0) {
                        Iterator<TaskNode> valuesIter = this.taskMap.values().iterator();
                        while (valuesIter.hasNext()) {
                            if (dispatchTask(packet, valuesIter.next())) {
                                handled = true;
                                break;
                            }
                        }
                    } else {

                        TaskNode next = this.taskMap.get(j);
                        handled = next != null
                                ? dispatchTask(packet, next)
                                : false;
                    }
                }

            } catch (Throwable e) {
                Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
            } finally {
                // A task-kind packet that no handler accepted is still marked done, so it does not
                // stay pending.
                if (!handled) {
                    int type = packet.getKind();
                    if (type > Integer.MIN_VALUE && type < 0)
                        ((Task) packet).markDone();
                }
                lock.unlock();
            }
            // Release happens after the lock is dropped, which ends the hold set for StopTask and
            // StartTask.
            if (packet instanceof StatusPacket) {
                taskHandler.release();
                Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            }
        }
    }

    /**
     * Routes broadcasts by action: two actions set screenOn, two prefixes wake the loop, and
     * alarmAction triggers a connection retry.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            screenOn = true;
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // Alarms set while screenOn was false were skipped, so a pending nextAlarmTime is
            // scheduled again once it turns true.
            if (taskQueue.nextAlarmTime.get() > 0L) {
                scheduleAlarm(taskQueue.nextAlarmTime.get());
            }
        } else if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            screenOn = false;
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
        } else if (intent.getAction().startsWith(StringDecoder._se_v1("").intern())
                || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();
            Logger2.log(StringDecoder._se_v1("").intern() + screenOn);
            // 触发调度
            interruptLoop();
        } else if (alarmAction.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance();
            Log.i(TAG, StringDecoder._se_v1("").intern() + calendar.getTime().toLocaleString());
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            try {
                Logger2.log(StringDecoder._se_v1("").intern());
                // Errors from the retry request are ignored so that the receiver returns normally.
                ConnectionManager.getInstance().notifyRetry();
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Runs asynchronous tasks for the loop thread, with 0 core workers, an unbounded maximum and a
     * 60-second idle time. A task with a non-zero groupId goes to the worker already serving that
     * group, so one group's tasks run one at a time in order. activeCount and workers are changed
     * only under this lock.
     */
    public final class ThreadPool {
        public volatile int activeCount;
        public volatile int corePoolSize = 0;
        public volatile int maxPoolSize = Integer.MAX_VALUE;
        public volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);

        /**
         * A hand-off queue: offer succeeds only when a worker is already waiting in takeTask,
         * otherwise the caller must start a new worker.
         */
        public final BlockingQueue<Task> taskQueue = new SynchronousQueue<>();
        public final ReentrantLock lock = new ReentrantLock();

        public final HashMap<Integer, PoolWorker> workers = new HashMap<>();
        public ThreadFactory threadFactory = new NamedThreadFactory();

        /**
         * Creates a worker under the lock if activeCount is below maxPoolSize, then starts it
         * after unlocking; it returns false when the limit is reached.
         */
        public final boolean offerTask(Task task) {
            Thread thread;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                thread = this.activeCount < maxPoolSize ? createWorkerThread(task) : null;
            } finally {
                lock.unlock();
            }
            if (thread != null) {
                thread.start();
                return true;
            }
            return false;
        }

        private void enqueueTask(Task task) {
            Objects.requireNonNull(task);

            // Tasks of a group go to the worker already serving that group
            if (task.groupId != 0) {
                PoolWorker worker;
                final ReentrantLock lock = this.lock;
                lock.lock();
                try {
                    worker = workers.get(task.groupId);
                    if (worker != null)
                        worker.localQueue.offer(task);
                } finally {
                    lock.unlock();
                }
                if (worker != null)
                    return;
            }

            if (activeCount < corePoolSize && startWorkerFor(task)) {
                return;
            }

            // Example: the first task of group 3 finds no worker, and with no idle taker the offer
            // fails, so offerTask starts a worker registered under 3; later group-3 tasks join
            // that worker's local queue.
            if (!taskQueue.offer(task)) {
                offerTask(task);
            } else if (activeCount == 0)
                ensureWorker();
        }

        /**
         * Same path as enqueueTask without the group lookup.
         */
        private void enqueueWithoutGroup(Task task) {
            if (activeCount < corePoolSize && startWorkerFor(task)) {
                return;
            }

            if (!taskQueue.offer(task)) {
                offerTask(task);
                return;
            }
            if (activeCount == 0)
                ensureWorker();
        }

        /**
         * Callers hold the pool lock. A grouped task's worker is recorded in workers, and
         * activeCount grows only when the factory returned a thread.
         */
        private Thread createWorkerThread(Task task) {
            PoolWorker worker = new PoolWorker(task);
            if (task != null && task.groupId != 0)
                workers.put(task.groupId, worker);
            Thread thread = threadFactory.newThread(worker);
            if (thread != null)
                activeCount++;
            return thread;
        }

        /**
         * Using Math.max(corePoolSize, 1) means that even with 0 core workers, one worker is
         * started when work is queued and none is active.
         */
        public final void ensureWorker() {
            Thread thread;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                boolean needWorker = activeCount < Math.max(corePoolSize, 1) && !taskQueue.isEmpty();
                thread = needWorker ? createWorkerThread(null) : null;
            } finally {
                lock.unlock();
            }
            if (thread != null)
                thread.start();
        }

        public final boolean startWorkerFor(Task task) {
            Thread thread;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                thread = activeCount < corePoolSize ? createWorkerThread(task) : null;
            } finally {
                lock.unlock();
            }
            if (thread != null) {
                thread.start();
                return true;
            }
            return false;
        }

        /**
         * Workers above corePoolSize wait at most keepAliveNanos and give null so they can exit;
         * others block until a task arrives. With 0 core workers every worker uses the timed wait.
         * Interrupts are swallowed and the wait starts again.
         */
        public final Task takeTask() {
            while (true) {
                try {
                    do {
                        Task task = activeCount > corePoolSize
                                ? taskQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS)
                                : taskQueue.take();
                        if (task != null)
                            return task;
                    } while (!taskQueue.isEmpty());
                    return null;
                } catch (InterruptedException ignore) {
                }
            }
        }

        /**
         * Called when a worker's loop ends, and it decrements activeCount. If that was the last
         * worker and work remains, a replacement is started. A non-empty local queue returns true
         * so the worker keeps running; otherwise its group entry is removed and it returns false.
         */
        public final boolean releaseWorker(PoolWorker poolWorker) {
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                if (--activeCount == 0 && !taskQueue.isEmpty()) {
                    Thread thread = createWorkerThread(null);
                    if (thread != null)
                        thread.start();
                } else if (!poolWorker.localQueue.isEmpty())
                    return true;
                workers.remove(poolWorker.ownerId);
                return false;
            } finally {
                lock.unlock();
            }
        }

        public final class NamedThreadFactory implements ThreadFactory {
            public final AtomicInteger threadCount = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable runnable) {
                // Thread names are a fixed prefix plus a counter that starts at 1.
                return new Thread(runnable, StringDecoder._se_v1("").intern()
                        + threadCount.incrementAndGet());
            }
        }

        /**
         * ownerId is the group this worker serves, where 0 means none; pendingTask is the task it
         * was created for and runs first.
         */
        public final class PoolWorker implements Runnable {
            public volatile boolean running;
            public final BlockingQueue<Task> localQueue;
            public volatile int ownerId;
            public Task pendingTask;
            public Task currentTask;

            public PoolWorker(Task task) {
                pendingTask = task;
                localQueue = new LinkedBlockingQueue<>();
            }

            /**
             * While the worker owns a group, it waits up to keepAliveNanos for a local task. After
             * a timeout, it rechecks the queue under the pool lock before giving up the group,
             * because enqueueTask adds local tasks while holding that same lock. This way a task
             * added at that moment is not left in a queue nobody reads.
             */
            private Task pollLocalTask() {
                Task t = null;
                while (ownerId != 0) {
                    try {
                        t = localQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (t != null)
                            break;
                    } catch (InterruptedException ignore) {
                        continue;
                    }
                    if (!localQueue.isEmpty())
                        continue;
                    lock.lock();
                    try {
                        if (localQueue.isEmpty()) {
                            workers.remove(ownerId);
                            ownerId = 0;
                            break;
                        }
                    } finally {
                        lock.unlock();
                    }
                }
                return t;
            }

            private void clearLocalQueue() {
                localQueue.clear();
                currentTask = null;
            }

            /**
             * Claims the task's group on first use, then runs the task, sending failures through
             * handleFailedTask and interrupting the loop thread.
             */
            private void runTask(Task task) {
                if (ownerId == 0)
                    ownerId = task.groupId;
                boolean repeat = true;
                while (repeat) {
                    try {
                        task.execute();
                        task.notifyResult();
                    } catch (Exception e) {
                        Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
                        task.failed = true;
                        task.exception = e;
                        task.dispose();
                        task.onException();
                        handleFailedTask(task);
                        interruptLoop();
                    } finally {
                        if (!task.failed)
                            task.markDone();
                    }
                    // Periodic tasks with a next fire time run again right away
                    repeat = !task.cancelled && task.periodic && task.fireTime != 0L;
                }
            }

            /**
             * Each round takes tasks from pendingTask first, then the local group queue, then the
             * shared queue, and stops when takeTask gives null. releaseWorker then decides whether
             * to go round again.
             */
            @Override
            public final void run() {
                boolean again = true;
                while (again) {
                    try {
                        try {
                            Task task = pendingTask;
                            pendingTask = null;
                            while (true) {
                                if (task == null) {
                                    task = pollLocalTask();
                                    if (task == null) {
                                        task = takeTask();
                                        if (task == null)
                                            break;
                                    }
                                }

                                currentTask = null;
                                if (ownerId == 0)
                                    ownerId = task.groupId;

                                boolean flag1 = true;
                                while (flag1) {
                                    try {
                                        task.execute();
                                        task.notifyResult();
                                    } catch (Exception e) {
                                        Logger2.log(StringDecoder._se_v1("").intern()
                                                + e.toString());
                                        task.failed = true;
                                        task.exception = e;
                                        task.dispose();
                                        task.onException();
                                        handleFailedTask(task);
                                        interruptLoop();
                                    } finally {
                                        if (!task.failed)
                                            task.markDone();
                                    }
                                    flag1 = !task.cancelled && task.periodic && task.fireTime != 0L;
                                }
                                // currentTask holds the last task finished and is cleared when the
                                // next one starts or the local queue is cleared.
                                currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
                        }
                    } catch (Throwable e) {
                        // If an error escapes, the worker is still released so that activeCount
                        // stays accurate, and then the error is rethrown.
                        if (!releaseWorker(this))
                            clearLocalQueue();
                        throw e;
                    }
                    again = releaseWorker(this);
                    if (!again)
                        clearLocalQueue();
                }
            }
        }
    }

    /**
     * The single dispatch thread runs a state machine on nextAction. FLAG_ONE fetches the next
     * task, and FLAG_NONE prepares it and falls through to FLAG_ZERO, which runs it inline.
     * FLAG_TWO drains packets when nothing is queued.
     */
    public final class TaskLoopThread extends Thread {
        public volatile boolean running = true;
        public ThreadPool currentWorker;
        public long idleSince;
        public long lastStart;

        public TaskLoopThread() {
            setName(StringDecoder._se_v1("").intern());
        }

        private static void reset() {
        }

        @Override
        public final void run() {
            // Runs at foreground priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            final EventBus<Task> localTaskHandler = taskQueue;
            // The loop begins by fetching, so task is never used while null in the first round.
            int nextAction = FLAG_ONE;
            Task task = null;
            while (running) {
                switch (nextAction) {
                    case FLAG_NONE :
                        // 执行任务
                        try {
                            task.markRunning();
                            task.hashCode();
                            // Asynchronous tasks go to a pool that is created on the first such
                            // task and then reused; the loop moves straight on to the next fetch.
                            if (task.isAsync()) {
                                if (currentWorker == null)
                                    currentWorker = new ThreadPool();
                                currentWorker.enqueueTask(task);
                                task = null;
                                nextAction = FLAG_ONE;
                                break;
                            }
                            // A periodic task with no next fire time is logged and not executed.
                            if (task.periodic && task.fireTime == 0L) {
                                Logger2.log(
                                        String.format("%s%s%s",
                                                StringDecoder._se_v1("").intern(),
                                                task, StringDecoder._se_v1("").intern()));
                                nextAction = FLAG_ONE;
                                break;
                            }

                        } catch (Exception e) {
                            Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
                            nextAction = FLAG_ONE;
                            break;
                        }
                        // no break;
                    case FLAG_ZERO :
                        try {
                            task.execute();
                            task.notifyResult();
                        } catch (Exception e) {
                            Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
                            task.failed = true;
                            task.exception = e;
                            task.dispose();
                            task.onException();
                            // On an inline failure, the task is put straight into taskHandler, and
                            // the drainTasks call in the finally block delivers it before the next
                            // fetch.
                            taskHandler.enqueue(task);
                        } finally {
                            // Packets produced while the task ran are delivered before it is
                            // marked done or queued again.
                            drainTasks();
                            if (!task.failed)
                                task.markDone();
                            // A task that is still live goes back into the queue with sequence 0,
                            // so it is ordered only by its fireTime and gets no head position.
                            if (!task.cancelled && !task.finished) {
                                task.sequence = FLAG_ZERO;
                                localTaskHandler.add(task);
                            }
                        }
                        task = null;
                        // no break
                    case FLAG_ONE :
                        try {
                            // A failure in next() is ignored; a null result sends the loop to
                            // drain packets, and cancelled or disposed tasks are dropped.
                            task = localTaskHandler.next();
                        } catch (Exception ignored) {
                        }
                        if (task == null) {
                            // Nothing queued: drain pending packets first
                            nextAction = FLAG_TWO;
                        } else if (!task.cancelled && !task.disposed) {
                            nextAction = FLAG_NONE;
                        } else {
                            task = null;
                            nextAction = FLAG_ONE;
                        }
                        break;
                    case FLAG_TWO :
                        drainTasks();
                        nextAction = FLAG_ONE;
                        break;
                    default :
                        break;
                }
            }
            // Once running is false, the remaining tasks are discarded without being run.
            localTaskHandler.queue.clear();
        }
    }
}
