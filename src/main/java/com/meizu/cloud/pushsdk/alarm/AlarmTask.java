/*
 * Runs a Runnable once after a delay by setting an exact AlarmManager alarm whose broadcast is
 * caught by a receiver registered just for that alarm. schedule() registers the inner
 * AlarmReceiver, builds a broadcast PendingIntent for the same action and sets the alarm. When the
 * broadcast arrives, the receiver re-enables scheduling, unregisters itself and runs the task
 * inside onReceive. The canSchedule flag, shared by the outer class and the receiver, allows at
 * most one pending alarm per instance, and cancel() removes both the alarm and the receiver.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTask {
    private Context context;
    private AlarmReceiver receiver;
    private long delay;
    private int alarmType;
    private String timestamp;
    private Runnable task;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    /**
     * True while no alarm is pending: schedule() clears it and only the receiver's onReceive sets
     * it back, so after cancel() it stays false and schedule() keeps returning false.
     */
    private boolean canSchedule;

    public AlarmTask(Context context, Runnable task, long delay) {
        this(context, task, delay, true);
    }

    public AlarmTask(Context context, Runnable task, long delay, boolean realTimeWakeUp) {
        // The application context is used so that the receiver registration does not tie up a
        // caller's shorter-lived context.
        this.context = context.getApplicationContext();
        this.task = task;
        this.delay = delay;
        // RTC_WAKEUP wakes the device when the alarm fires, while RTC waits until the device is
        // awake. Both use wall-clock time, which is why the trigger is currentTimeMillis() plus
        // delay.
        this.alarmType = realTimeWakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;

        this.alarmManager = ((AlarmManager) this.context.getSystemService(StringDecoder._se_v1("").intern()));
        this.canSchedule = true;
    }

    /**
     * Any exception from unregistering, such as for a receiver that is no longer registered, is
     * logged rather than thrown, so cancel() and onReceive can both call this.
     */
    private void unregisterReceiverSafely() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            String errorStr = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorStr);
        }
    }

    public boolean schedule() {
        String logTag = StringDecoder._se_v1("").intern();
        if (!this.canSchedule) {
            DebugLogger.e(logTag, StringDecoder._se_v1("").intern());
            return false;
        } else {
            // The flag is cleared before registering, so a second call made before the alarm fires
            // takes the false branch.
            this.canSchedule = false;
            this.receiver = new AlarmTask.AlarmReceiver();
            String action = StringDecoder._se_v1("").intern();
            this.context.registerReceiver(this.receiver, new IntentFilter(action));
            // This is used only in log lines, to pair this schedule with its later cancel or
            // firing.
            this.timestamp = String.valueOf(System.currentTimeMillis());
            Intent intent = new Intent(action);
            this.alarmIntent = PendingIntent.getBroadcast(this.context, 0, intent, 1073741824);
            // The trigger is absolute: for example, a delay of 5000 fires about 5 s after this
            // call, even in idle mode.
            this.alarmManager.setExactAndAllowWhileIdle(this.alarmType, System.currentTimeMillis() + this.delay, this.alarmIntent);

            String infoStr = StringDecoder._se_v1("").intern() + this.timestamp;
            DebugLogger.i(logTag, infoStr);
            return true;
        }
    }

    public void cancel() {
        // The alarm is cancelled only while one is pending; the receiver is unregistered either
        // way.
        if (this.alarmManager != null && this.alarmIntent != null && !this.canSchedule) {
            String infoStr = StringDecoder._se_v1("").intern() + this.timestamp;
            DebugLogger.i(StringDecoder._se_v1("").intern(), infoStr);
            this.alarmManager.cancel(this.alarmIntent);
        }

        this.unregisterReceiverSafely();
    }

    public class AlarmReceiver extends BroadcastReceiver {
        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(StringDecoder._se_v1("").intern())) {
                String infoStr = StringDecoder._se_v1("").intern() + timestamp;
                DebugLogger.i(StringDecoder._se_v1("").intern(), infoStr);
                // Scheduling is re-enabled and the receiver unregistered before task.run(), so the
                // task can call schedule() again without its new receiver being removed
                // afterwards.
                canSchedule = true;
                unregisterReceiverSafely();
                task.run();
            }
        }
    }
}
