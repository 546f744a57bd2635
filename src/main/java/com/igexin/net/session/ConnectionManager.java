/*
 * Manages one push socket connection. startConnect runs a ConnectTask whose callbacks post
 * messages to a Handler taken from CoreManager. attachSocket wraps a connected socket in a
 * PacketReader and a PacketWriter, and runs both through TaskExecutor. Each sent task that has a
 * positive timeout and a timeout handler goes into taskList, which is kept sorted by deadline
 * under LOCK; an alarm then drives processTasks to expire or release those tasks. Failures from
 * the connector, reader or writer go through scheduleCheck, which posts a single disconnect
 * message until releaseTrigger clears the pending flag.
 */
package com.igexin.net.session;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.net.Dispatcher;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.net.socket.session.callback.ConnectionListener;
import com.igexin.base.core.net.socket.session.callback.ReadCallback;
import com.igexin.base.core.net.socket.session.callback.WriteCallback;
import com.igexin.taskscheduler.AlarmTaskScheduler;
import com.igexin.taskscheduler.Task;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.core.CoreManager;
import com.igexin.push.util.PushUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The only instance is the one SingletonHolder builds. Its public fields are read and written
 * directly by the callbacks and methods below.
 */
public final class ConnectionManager {
    private static final String EMPTY_STRING;

    /**
     * Guards taskList and nextDelay in processTasks, onTaskSent, addTask and clearTasks. It is
     * static, so every caller shares the same monitor.
     */
    public static final Object LOCK = new Object();

    public Socket socket;
    public PacketReader readerConnection;
    /**
     * Set by scheduleCheck and cleared by releaseTrigger, so a burst of errors posts only one
     * DISCONNECT message.
     */
    private final AtomicBoolean messagePending = new AtomicBoolean(false);

    public PacketWriter writerConnection;
    /**
     * Set by tryReconnect and cleared by notifyReset, so tryReconnect acts at most once between
     * resets.
     */
    public boolean reconnectScheduled;
    public ConnectTask connector;
    private final Handler handler;
    /**
     * Milliseconds until the earliest tracked deadline. processTasks uses it to reschedule the
     * alarm, and onTaskSent and addTask reset it from the head task.
     */
    public long nextDelay;
    private Dispatcher callback;
    /**
     * enqueue signals this condition while holding lock after each offer, so any thread awaiting
     * on it wakes up.
     */
    public Condition notEmpty;
    public ConcurrentLinkedQueue<Task> pendingQueue;
    public Lock lock;
    /**
     * Sent tasks that are waiting to time out, kept sorted by taskComparator so that index 0 holds
     * the earliest deadline.
     */
    public final List<Task> taskList = new ArrayList<>();
    // Orders tasks by their deadline (start time plus timeout); nulls go last.
    public final Comparator<Task> taskComparator = new Comparator<Task>() {
        @Override
        public final int compare(Task task, Task task1) {
            Task task2;
            Task task3;
            task2 = task;
            task3 = task1;
            if(task2 == null) {
                return 1;
            }
            if(task3 == null) {
                return -1;
            }
            // Compares the sums with == and < instead of subtracting them, so a large difference
            // cannot overflow the int result. For example, sums of 1030 and 2005 give -1.
            return (task2.startTime + task2.timeout) == (task3.startTime + task3.timeout)?0:((task2.startTime + task2.timeout) < (task3.startTime + task3.timeout)?-1:1);
        }
    };

    /**
     * Private, so it is reached only through the byte constructor. The handler is read once here,
     * and every callback posts to it.
     */
    private ConnectionManager() {
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
        pendingQueue = new ConcurrentLinkedQueue<>();
        handler = CoreManager.Holder.getInstance().handler;
    }

    /**
     * The lock must be held because Condition.signalAll requires its owner. Exceptions are
     * swallowed, and unlock has its own try because it throws if lock() never succeeded.
     */
    public final void enqueue(Task e) {
        try {
            lock.lock();
            pendingQueue.offer(e);
            notEmpty.signalAll();
        } catch (Exception ignored) {
        } finally {
            try {
                lock.unlock();
            } catch (Exception ignored) {
            }
        }
    }

    public static ConnectionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Passes the dispatcher on to the reader and writer that already exist; readers and writers
     * created later receive it through their constructors.
     */
    public final void setCallback(Dispatcher dispatcher) {
        callback = dispatcher;
        if (readerConnection != null) {
            readerConnection.dispatcher = callback;
        }
        if (writerConnection != null) {
            writerConnection.encoder = callback;
        }
    }

    // Expires timed-out tasks; otherwise releases the earliest one and reschedules the alarm.
    public final void processTasks(String s) {
        // When PushUtils reports timeout checking as disabled, the whole pass is skipped and no
        // alarm is touched.
        if (!PushUtils.isTimeoutCheckDisabled()) {
            long currentTimeMillis = System.currentTimeMillis();
            synchronized (LOCK) {
                Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(s).append(StringDecoder._se_v1(EMPTY_STRING).intern()).toString());
                boolean hasProcessed = false;

                // Only the first timed-out task is handled in each pass. The break is required
                // because removing from an ArrayList inside a for-each loop would throw
                // ConcurrentModificationException on the next step.
                for (Task task : taskList) {
                    if (!task.timeoutHandler.isTimedOut(currentTimeMillis, task)) {
                        long remaining = task.timeoutHandler.getRemaining(currentTimeMillis, task);
                        // Keeps the smallest remaining time seen; for example, a nextDelay of
                        // 30000 and a remaining time of 12000 leave 12000.
                        if (nextDelay < 0 || nextDelay > remaining) {
                            nextDelay = remaining;
                        }
                    } else {
                        task.release();
                        task.timeoutHandler.onTimeout();
                        taskList.remove(task);
                        hasProcessed = true;
                        break;
                    }
                }

                // The alarm is always cancelled here, and only the branch with no timeout
                // reschedules it. The timeout branch instead asks for a disconnect check through
                // notifyRetry.
                TaskExecutor.getInstance().cancelAlarm();
                if (hasProcessed) {
                    Logger2.log(
                            StringDecoder._se_v1(EMPTY_STRING).intern()
                    );

                    notifyRetry();
                } else {
                    int taskListSize = 0;
                    if (taskList.size() > 0) {
                        // The head task is released, handed back to TaskExecutor and removed from
                        // the list, so each call with nothing expired drains one task.
                        Task task2 = taskList.get(0);
                        task2.release();
                        TaskExecutor.getInstance().execute(task2, false);
                        taskList.remove(task2);
                        taskListSize = taskList.size();

                        Logger2.log(
                                new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern())
                                        .append(task2.toString())
                                        .append(StringDecoder._se_v1(EMPTY_STRING).intern())
                                        .append(task2.owner.getClass().getSimpleName())
                                        .toString()
                        );
                    } else {
                        taskListSize = taskList.size();
                    }
                    Logger2.log(StringDecoder._se_v1(EMPTY_STRING).intern().concat(String.valueOf(taskListSize)));
                    // With nextDelay 12000, the alarm fires at now + 12000 + ALARM_DELAY_MS. If no
                    // tasks are left, no alarm is set.
                    if (taskListSize > 0 && nextDelay > 0) {
                        Logger2.log(
                                new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern())
                                        .append(nextDelay).toString()
                        );
                        TaskExecutor.getInstance().scheduleAlarm(currentTimeMillis + nextDelay + AlarmTaskScheduler.ALARM_DELAY_MS);
                    }
                }
            }
        }
    }

    /**
     * A socket that arrives after the connector was cancelled is ignored without being closed. A
     * null connector or a stream failure lands in the catch block and leads to scheduleCheck.
     */
    public final void attachSocket(Socket socket) {
        try {
            if (connector.isCancelled()) {
                return;
            }
            this.socket = socket;
            readerConnection = new PacketReader(new InputChannel(socket.getInputStream()), callback);
            readerConnection.callback = new ReadCallback() {
                @Override
                public void onFinished() {
                    // Handler message codes are the ActionType constants minus one, and every
                    // sender below uses the same offset.
                    handler.sendEmptyMessage(ActionType.FINISHED - 1);
                }

                @Override
                public void onError(Exception e) {
                    Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(e.toString()).toString());
                    // A read error whose message equals the text PacketReader stores for that case
                    // goes to ClockManager; every other error asks for a disconnect check.
                    if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1(EMPTY_STRING).intern())) {
                        ClockManager.Holder.getInstance().handleReadError();
                    } else {
                        scheduleMessageOf2(ConnectionManager.this);
                    }
                }

                @Override
                public void onReady() {
                }
            };

            TaskExecutor.getInstance().execute(readerConnection, true);

            writerConnection = new PacketWriter(new OutputChannel(socket.getOutputStream()), callback);
            writerConnection.callback = new WriteCallback() {
                @Override
                public void onFinished() {
                    handler.sendEmptyMessage(ActionType.FINISHED - 1);
                }

                @Override
                public void onTaskSent(Task task) {
                    // Tasks without a positive timeout or without a timeout handler are released
                    // at once instead of being tracked.
                    if (!PushUtils.isTimeoutCheckDisabled()) {
                        if (task.timeout > 0 && task.timeoutHandler != null) {
                            long now = task.startTime = System.currentTimeMillis();
                            synchronized (LOCK) {
                                taskList.add(task);
                                Collections.sort(taskList, taskComparator);
                                // The head timeout is in seconds, so a timeout of 30 gives a
                                // nextDelay of 30000 ms.
                                nextDelay = TimeUnit.SECONDS.toMillis(taskList.get(0).timeout);
                                // The alarm is armed only when this task is the first one tracked;
                                // when more tasks are listed, an alarm is assumed to be pending
                                // already.
                                if (nextDelay > 0L && taskList.size() == 1) {
                                    long alarmDelay = AlarmTaskScheduler.ALARM_DELAY_MS;
                                    Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern())
                                            .append(task.toString())
                                            .append(StringDecoder._se_v1(EMPTY_STRING).intern())
                                            .append(task.owner.getClass().getName()).append("").append(nextDelay + alarmDelay)
                                            .toString());
                                    TaskExecutor.getInstance().scheduleAlarm(now + nextDelay + alarmDelay);
                                }
                                taskList.size();
                            }
                        } else {
                            task.release();
                        }
                    }
                }

                @Override
                public void onError(Exception exception) {
                    Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(exception.toString()).toString());
                    scheduleMessageOf2(ConnectionManager.this);
                }
            };

            // The writer is started after the reader, so a failure while opening the output stream
            // leaves the reader running until closeConnections stops it.
            TaskExecutor.getInstance().execute(writerConnection, true);
            return;
        } catch (Exception e) {
            Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(e.toString()).toString());
            scheduleCheck();
        }
    }

    /**
     * Clearing the flag lets the next scheduleCheck post again. The CLOSED command goes through
     * the push-layer class of the same simple name.
     */
    public final void releaseTrigger() {
        messagePending.set(false);
        CoreManager.Holder.getInstance();
        com.igexin.push.connection.ConnectionManager.dispatchCommand(ActionType.CLOSED);
    }

    public final synchronized void notifyReconnect() {
        handler.sendEmptyMessage(ActionType.RECONNECT - 1);
    }

    /**
     * Posts RESET and then clears reconnectScheduled, so tryReconnect can act again.
     */
    public final synchronized void notifyReset() {
        handler.sendEmptyMessage(ActionType.RESET - 1);
        reconnectScheduled = false;
    }

    /**
     * Used by processTasks after a task times out; it only logs and asks for a disconnect check.
     */
    public final synchronized void notifyRetry() {
        Logger2.log(StringDecoder._se_v1(EMPTY_STRING).intern());
        scheduleCheck();
    }

    public final synchronized void notifyError() {
        Logger2.log(StringDecoder._se_v1(EMPTY_STRING).intern());
        scheduleCheck();
    }

    static {
        EMPTY_STRING = "";
    }

    /**
     * Stops the connector, the writer and the reader, then closes the socket, ignoring any close
     * failure. The fields stay set until isIdle finds every part finished.
     */
    public final void closeConnections() {
        Object[] objArr = new Object[0];
        Logger2.log(
                new StringBuilder( StringDecoder._se_v1(EMPTY_STRING).intern()).toString(),
                objArr
        );
        if (connector != null) {
            connector.stop();
        }
        if (writerConnection != null) {
            writerConnection.stop();
        }
        if (readerConnection != null) {
            readerConnection.stop();
        }
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    // When connector, reader and writer have all finished, drops them and the socket.
    public final boolean isIdle() {
        if ((connector == null || connector.finished) && (readerConnection == null || readerConnection.finished)) {
            if (writerConnection == null || writerConnection.finished) {
                if (connector != null) {
                    connector = null;
                }
                if (writerConnection != null) {
                    writerConnection.output = null;
                    writerConnection = null;
                }
                if (readerConnection != null) {
                    readerConnection.input = null;
                    readerConnection = null;
                }
                // The reference is dropped here without closing the socket; closing it is the job
                // of closeConnections.
                socket = null;
                return true;
            }
        }
        return false;
    }

    /**
     * The alarm and taskList are handled only when timeout checks are enabled, while tasks in
     * pendingQueue are always released and removed.
     */
    public final void clearTasks() {
        if (!PushUtils.isTimeoutCheckDisabled()) {
            TaskExecutor.getInstance().cancelAlarm();
            Logger2.log(
                    StringDecoder._se_v1(EMPTY_STRING).intern()
            );

            synchronized (LOCK) {
                if (!taskList.isEmpty()) {
                    Iterator<Task> iterator = taskList.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().release();
                    }
                    taskList.clear();
                }
            }
        }

        if (!pendingQueue.isEmpty()) {
            Iterator<Task> iterator2 = pendingQueue.iterator();
            while (iterator2.hasNext()) {
                iterator2.next().release();
            }
            pendingQueue.clear();
        }
    }

    /**
     * Acts only once every part has finished, which isIdle also clears, and only when no reconnect
     * is already pending.
     */
    void tryReconnect() {
        if (isIdle() && !reconnectScheduled) {
            releaseTrigger();
            reconnectScheduled = true;
        }
    }

    /**
     * Dispatches DISCONNECT through the push-layer connection manager.
     */
    private static void registerStart() {
        CoreManager.Holder.getInstance();
        com.igexin.push.connection.ConnectionManager.dispatchCommand(ActionType.DISCONNECT);
    }

    /**
     * Tasks are cleared first. If any part still exists and is not finished, it is closed, and
     * each finish callback will post FINISHED; otherwise the trigger is released right away.
     */
    void cleanupIfIdle() {
        clearTasks();
        if ((connector != null || writerConnection != null || readerConnection != null) && !isIdle()) {
            closeConnections();
        } else {
            releaseTrigger();
        }
    }

    /**
     * getAndSet makes only the first caller post. For example, a reader and a writer that fail
     * together produce a single DISCONNECT message.
     */
    private void scheduleCheck() {
        if (!messagePending.getAndSet(true)) {
            handler.sendEmptyMessage(ActionType.DISCONNECT - 1);
        }
    }

    private boolean isSocketOpen() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Starts a connector only when no socket is open and no connector exists. On success, the
     * socket travels to the handler as the obj of the CONNECTED message.
     */
    void startConnect() {
        boolean socketOpen = isSocketOpen();
        if (!socketOpen && connector == null) {
            Object[] objArr = new Object[0];
            Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).toString(), objArr);
            connector = new ConnectTask(new ConnectionListener() {
                @Override
                public void onFinished() {
                    handler.sendEmptyMessage(ActionType.FINISHED - 1);
                }

                @Override
                public void onError(Exception exception) {
                    Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(exception.toString()).toString());
                    scheduleMessageOf2(ConnectionManager.this);
                }

                @Override
                public void onConnected(Socket connectedSocket) {
                    Message message = Message.obtain();
                    message.obj = connectedSocket;
                    message.what = ActionType.CONNECTED - 1;
                    handler.sendMessage(message);
                }

                @Override
                public void onConnecting() {
                    handler.sendEmptyMessage(ActionType.CONNECTING - 1);
                }
            });

            TaskExecutor.getInstance().execute(connector, true);
        } else {
            Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(socketOpen).append(StringDecoder._se_v1(EMPTY_STRING).intern()).append(connector).toString());
        }
    }

    /**
     * The byte argument is unused; this constructor only delegates, and SingletonHolder calls it.
     */
    public ConnectionManager(byte marker) {
        this();
    }

    /**
     * Static accessors let the anonymous callbacks reach the handler and scheduleCheck.
     */
    public static Handler getHandler(ConnectionManager connectionManager) {
        return connectionManager.handler;
    }

    public static void scheduleMessageOf2(ConnectionManager connectionManager) {
        connectionManager.scheduleCheck();
    }

    /**
     * startTime is stamped before the task is inserted, because both the comparator and the
     * timeout handler measure from it.
     */
    private void addTask(Task task) {
        if (task.timeout > 0 && task.timeoutHandler != null) {
            long now = task.startTime = System.currentTimeMillis();
            synchronized (LOCK) {
                this.taskList.add(task);
                Collections.sort(this.taskList, this.taskComparator);
                this.nextDelay = TimeUnit.SECONDS.toMillis(this.taskList.get(0).timeout);
                if (this.nextDelay > 0L && this.taskList.size() == 1) {
                    long alarmDelay = AlarmTaskScheduler.ALARM_DELAY_MS;
                    Logger2.log(
                            new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern())
                                    .append(task.toString())
                                    .append(StringDecoder._se_v1(EMPTY_STRING).intern())
                                    .append(task.owner.getClass().getName())
                                    .append("")
                                    .append(nextDelay + alarmDelay)
                                    .toString());
                    TaskExecutor.getInstance().scheduleAlarm(now + nextDelay + alarmDelay);

                }
                taskList.size();
            }
        } else {
            task.release();
        }

    }

    /**
     * Does the same work as the reader setup in attachSocket but skips the cancellation check, and
     * lets IOException propagate to the caller.
     */
    private void startReader(Socket socket) throws IOException {
        readerConnection = new PacketReader(new InputChannel(socket.getInputStream()), callback);
        readerConnection.callback = new ReadCallback() {
            @Override
            public void onFinished() {
                handler.sendEmptyMessage(ActionType.FINISHED - 1);
            }

            @Override
            public void onError(Exception e) {
                Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(e.toString()).toString());
                if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1(EMPTY_STRING).intern())) {
                    ClockManager.Holder.getInstance().handleReadError();
                } else {
                    scheduleMessageOf2(ConnectionManager.this);
                }
            }

            @Override
            public void onReady() {
            }
        };
        TaskExecutor.getInstance().execute(readerConnection, true);
    }

    /**
     * The writer's onTaskSent hands timed tasks to addTask, and only while timeout checks are
     * enabled.
     */
    private void startWriter(Socket socket) throws IOException {
        writerConnection = new PacketWriter(new OutputChannel(socket.getOutputStream()), callback);
        writerConnection.callback = new WriteCallback() {
            @Override
            public void onFinished() {
                handler.sendEmptyMessage(ActionType.FINISHED - 1);
            }

            @Override
            public void onTaskSent(Task task) {
                if (!PushUtils.isTimeoutCheckDisabled()) {
                    addTask(task);
                }
            }

            @Override
            public void onError(Exception exception) {
                Logger2.log(new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern()).append(exception.toString()).toString());
                scheduleMessageOf2(ConnectionManager.this);
            }
        };
        TaskExecutor.getInstance().execute(writerConnection, true);
    }

    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first used, through class initialization.
         */
        private static final ConnectionManager instance = new ConnectionManager((byte) 0);

        private SingletonHolder() {
        }

        public static ConnectionManager getInstance() {
            return instance;
        }
    }
}
