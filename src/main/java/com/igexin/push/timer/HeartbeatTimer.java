/*
 * Runs as a periodic heartbeat task that first readies the command dispatcher's workers and stamps
 * the shared heartbeat time in PushConfig. When PushConfig reports the connection online, it sends
 * a ping through the dispatcher. Otherwise it logs and re-arms itself at the scheduler's current
 * interval; only this offline branch re-arms it here.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.TaskScheduler;
import com.igexin.push.core.command.PushCommandDispatcher;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTimer extends BaseTimerTask {
   public static final int TASK_ID = -2147483642;
   private static final String EMPTY_TAG = "";
   private static HeartbeatTimer instance;

   public HeartbeatTimer() {
      // The interval is read once for the first delay; later re-arms read it again through
      // scheduleNext, so interval changes take effect from the next cycle.
      super(TaskScheduler.getInstance().getInterval(), (byte) 0);
      this.periodic = true;
   }

   public static HeartbeatTimer getInstance() {
      if(instance == null) {
         instance = new HeartbeatTimer();
      }

      return instance;
   }

   private static void doNothing() {
   }

   @Override
   public final void run() {
      PushCommandDispatcher.getInstance();
      PushCommandDispatcher.initWorkers();
      // The timestamp is set before the branch, so it moves on every run, online or not.
      PushConfig.lastHeartbeatTime = System.currentTimeMillis();
      if(PushConfig.online) {
         Object[] args = new Object[0];
         Logger2.log(StringDecoder.decode("").intern(), args);
         PushCommandDispatcher.getInstance();
         PushCommandDispatcher.sendPing();
      } else {
         Object[] args = new Object[0];
         Logger2.log(StringDecoder.decode("").intern(), args);
         this.scheduleNext();
      }
   }

   @Override
   public final int getId() {
      return -2147483642;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onRestart() {
      super.onRestart();
      // A restart re-arms the timer only while it is not cancelled, so a cancelled heartbeat stays
      // stopped.
      if(!this.cancelled) {
         this.scheduleNext();
      }

   }

   public final void scheduleNext() {
      this.reschedule(TaskScheduler.getInstance().getInterval(), TimeUnit.MILLISECONDS);
   }
}
