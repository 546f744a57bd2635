package com.igexin.base.core.task;

import android.content.Context;
import android.os.Handler;

import com.igexin.base.common.task.api.TaskFactory;
import com.igexin.base.framework.taskscheduler.model.Packet;
import com.igexin.net.session.ConnectionManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.packet.Command;
import com.igexin.taskscheduler.AlarmTaskScheduler;
import com.igexin.taskscheduler.EventBus;
import com.igexin.taskscheduler.Task;

import java.util.ArrayList;
import java.util.List;

// The push client's one task executor: a facade over the alarm task scheduler, which it starts.
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public final AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
    public final EventBus<Task> eventBus = scheduler.taskQueue;
    private final List<TaskFactory> factories = new ArrayList<>();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    // Starts the scheduler's receivers, alarms and loop thread.
    public synchronized void init(Context context) {
        scheduler.init(context);
        PushConfig.executorReady.set(true);
    }

    // Runs the task now on this thread, or queues it (at the head when both flags are set).
    public boolean execute(Task task, boolean runNow, boolean queue) {
        return scheduler.runOrSubmitTask(task, runNow, queue);
    }

    public boolean execute(Task task, boolean toHead) {
        return scheduler.submitTask(task, toHead);
    }

    // Lets the loop thread hand the waiting packets to the task nodes.
    public void execute() {
        scheduler.interruptLoop();
    }

    public void addTask(Packet packet) {
        scheduler.taskHandler.enqueue(packet);
    }

    public void scheduleAlarm(long when) {
        scheduler.scheduleExactAlarm(when);
    }

    public void cancelAlarm() {
        scheduler.cancelAlarm();
    }

    public void addFactory(TaskFactory factory) {
        factories.add(factory);
    }

    public Task send(String url, Handler owner, Command command) {
        return send(url, owner, command, 0, null);
    }

    // Queues the command on the connection to the address, in the event that a factory makes for
    // it; a timeout (seconds) and its handler start the reply window once it is written.
    public Task send(String url, Handler owner, Command command, int timeout, Task.TimeoutHandler handler) {
        for (TaskFactory factory : factories) {
            Task event = factory.create(url, null);
            if (event != null && factory.accepts(event)) {
                ((com.igexin.base.framework.net.TaskWrapper) event).payload = command;
                event.owner = owner;
                event.timeout = timeout;
                event.timeoutHandler = handler;
                ConnectionManager.getInstance().enqueue(event);
                return event;
            }
        }
        return null;
    }
}
