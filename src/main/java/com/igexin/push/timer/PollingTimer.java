/*
 * Runs a polling task that acts as a backstop for reconnecting. Its first delay is one week, but
 * start and each run re-arm it at a polling interval captured from RemoteConfig at construction.
 * Each run checks whether the client should be connected but is not, using the same conditions as
 * NetworkCheckTimer's refresh branch. When it should be, it switches ClockManager to a backoff
 * retry policy and asks NetworkCheckTimer to check again in 100 ms. Holder supplies a shared,
 * lazily created instance.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.connect.BackoffPolicy;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.connect.RetryPolicy;
import com.igexin.push.core.PushConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimer extends BaseTimerTask {
   public static final int TASK_ID = 20160629;
   public static final long WEEK_MILLIS = 604800000L;
   private static final String TAG = "PollingTimerTask";
   /**
    * Guards start so the task is submitted to TaskExecutor only on the first call.
    */
   private AtomicBoolean registered;
   /**
    * Captured once, so later changes to RemoteConfig.pollingInterval do not affect this instance.
    */
   private long intervalMillis;

   public PollingTimer() {
      super(604800000L, (byte) 0);
      this.intervalMillis = RemoteConfig.pollingInterval;
      this.registered = new AtomicBoolean(false);
      this.periodic = true;
   }

   private void scheduleAfter(long delay) {
      this.reschedule(delay, TimeUnit.MILLISECONDS);
   }

   private static PollingTimer getInstance() {
      return Holder.getInstance();
   }

   @Override
   public final void run() {
      // Re-armed first, so the next poll is set no matter which branch follows.
      this.reschedule(this.intervalMillis, TimeUnit.MILLISECONDS);
      boolean InQuietHours = EnvironmentChecker.isInQuietHours(System.currentTimeMillis());
      // Unlike NetworkCheckTimer, networkAvailable is not sampled here; it is the value
      // NetworkCheckTimer last stored.
      if(!PushConfig.online && PushConfig.networkAvailable && PushConfig.pushEnabled && PushConfig.sdkInitialized && !InQuietHours && EnvironmentChecker.isExpired()) {
         Object[] o = new Object[0];
         Logger2.log(StringDecoder.decode("").intern(), o);
         ClockManager manager = ClockManager.Holder.getInstance();
         if(manager.enabled) {
            RetryPolicy policy = manager.policy;
            // switch to the backoff policy unless it is already in use
            if(policy != null && !(policy instanceof BackoffPolicy)) {
               manager.policy = new BackoffPolicy();
            }
         }
         // Storing 100 ms in reconnectDelay also makes NetworkCheckTimer.scheduleNext reuse that
         // short delay.
         PushConfig.reconnectDelay = 100L;
         NetworkCheckTimer.getInstance().schedule(PushConfig.reconnectDelay);
      }

   }

   @Override
   public final int getId() {
      return 20160629;
   }

   public final void start() {
      if(!this.registered.get()) {
         TaskExecutor.getInstance().execute(this, false, true);
         this.registered.set(true);
      }

      // Re-arms with intervalMillis on every call, first or later.
      this.scheduleAfter(this.intervalMillis);
   }

   public final void scheduleWeekly() {
      // Pushes the next poll out by one week (604800000 ms).
      this.reschedule(604800000L, TimeUnit.MILLISECONDS);
   }

   /**
    * Holds the shared instance; the JVM creates INSTANCE once, when Holder is first loaded.
    */
   public static final class Holder {
      private static final PollingTimer INSTANCE = new PollingTimer();

      private Holder() {
      }

      public static PollingTimer getInstance() {
         return INSTANCE;
      }
   }
}
