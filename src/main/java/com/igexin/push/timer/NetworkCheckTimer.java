/*
 * Runs a periodic check, 20 minutes apart by default, that decides whether the client should try
 * to refresh its push state. Each run samples quiet hours, expiry and connectivity, and writes
 * connectivity into shared PushConfig, where PollingTimer reads it. If the client is already
 * online or any precondition fails, the next check is 20 minutes out. If there is no meta-data and
 * no client id, it is 15 minutes out. Otherwise it refreshes state and waits 30 minutes. A counter
 * of runs under 2.5 seconds apart clears the stored session once it grows too large. Other code
 * can pull the next check forward through schedule.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StateRefresher;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.core.storage.StorageManager;

import java.util.concurrent.TimeUnit;

public final class NetworkCheckTimer extends BaseTimerTask {
   public static final int TASK_ID = -2147483641;
   private static final String EMPTY_TAG = "";
   private static NetworkCheckTimer instance;
   /**
    * Wall-clock time of the last run that reached the refresh branch, used for the 2.5 second
    * fast-run test.
    */
   private long lastRunTime;
   /**
    * Monotonic baseline from elapsedRealtime, immune to wall-clock changes; it moves again
    * whenever the session is cleared.
    */
   public long lastElapsedTime;

   private NetworkCheckTimer() {
      super(1200000L, (byte) 0);
      this.periodic = true;
      this.lastRunTime = System.currentTimeMillis();
      this.lastElapsedTime = SystemClock.elapsedRealtime();
   }

   private void setLastElapsedTime(long lastElapsedTime) {
      this.lastElapsedTime = lastElapsedTime;
   }

   public static synchronized NetworkCheckTimer getInstance() {
      if(instance == null) {
         instance = new NetworkCheckTimer();
      }

      return instance;
   }

   private void scheduleNext() {
      // Uses whatever reconnectDelay holds at call time, which PollingTimer may have set to 100
      // ms.
      this.schedule(PushConfig.reconnectDelay);
   }

   /**
    * Public so other timers can bring the next check forward, for example PollingTimer passing 100
    * ms.
    */
   public final void schedule(long delay) {
      String str = String.valueOf(delay);
      Logger2.log(StringDecoder.decode("").intern().concat(str));
      this.reschedule(delay, TimeUnit.MILLISECONDS);
   }

   @Override
   public final void run() {
      PushCommandDispatcher.getInstance();
      PushCommandDispatcher.initWorkers();
      boolean InQuietHours = EnvironmentChecker.isInQuietHours(System.currentTimeMillis());
      boolean isNetworkExpired = EnvironmentChecker.isExpired();
      PushConfig.networkAvailable = EnvironmentChecker.isNetworkConnected();
      Logger2.log((new StringBuilder(StringDecoder.decode("").intern())).append(PushConfig.networkAvailable).append(StringDecoder.decode("").intern()).append(PushConfig.online).append(StringDecoder.decode("").intern()).append(PushConfig.pushEnabled).append(StringDecoder.decode("").intern()).append(PushConfig.sdkInitialized).append(StringDecoder.decode("").intern()).append(InQuietHours).append(StringDecoder.decode("").intern()).append(isNetworkExpired).toString());
      // Proceeds only when the network is up, push is enabled, the SDK is initialized, the client
      // is offline, outside quiet hours and expired. If any one of these fails, it waits the
      // default 20 minutes.
      if(!PushConfig.networkAvailable || !PushConfig.pushEnabled || !PushConfig.sdkInitialized || PushConfig.online || InQuietHours || !isNetworkExpired) {
         Object[] o = new Object[0];
         Logger2.log(StringDecoder.decode("").intern(), o);
         this.reschedule(1200000L, TimeUnit.MILLISECONDS);
      } else if(!EnvironmentChecker.hasMetaData(PushConfig.appContext) && TextUtils.isEmpty(PushConfig.clientId)) {
         this.reschedule(900000L, TimeUnit.MILLISECONDS);
         Object[] o = new Object[0];
         Logger2.log(StringDecoder.decode("").intern(), o);
      } else {
         Object[] o = new Object[0];
         Logger2.log(StringDecoder.decode("").intern(), o);
         // Example: last run at 1000 ms and now 3000 ms gives 2000 < 2500, so it counts as a fast
         // run. The counter is not lowered on slower runs.
         if(System.currentTimeMillis() - this.lastRunTime < 2500L) {
            ++PushConfig.fastRunCount;
         }

         // too many runs in quick succession: clear the stored session
         if(PushConfig.fastRunCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastElapsedTime) < 72000.0D) {
            StorageManager.getInstance();
            Logger2.log(StorageManager.TAG + StringDecoder.decode("").intern() + PushConfig.clientId);
            // The order matters: the field is nulled before reset, then that null is saved and
            // committed, so the persisted session is cleared too.
            PushConfig.sessionId = null;
            StorageManager.reset();
            StorageManager storage = StorageManager.getInstance();
            String sessionId = PushConfig.sessionId;
            storage.saveSessionId(sessionId);
            StorageManager.getInstance().commit();
            // Resetting the counter and the baseline means another clearing needs 31 more fast
            // runs within 72 seconds of this point.
            PushConfig.fastRunCount = 0;
            getInstance().lastElapsedTime = SystemClock.elapsedRealtime();
         }

         // Updated only in this branch, so fast-run gaps are measured between runs that reach the
         // refresh.
         this.lastRunTime = System.currentTimeMillis();
         StateRefresher.getInstance();
         StateRefresher.refresh();
         // After a refresh the next check is 30 minutes (1800000 ms) away.
         this.reschedule(1800000L, TimeUnit.MILLISECONDS);
      }

   }

   @Override
   public final int getId() {
      return -2147483641;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onRestart() {
      super.onRestart();
   }
}
