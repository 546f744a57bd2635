/*
 * Starts a job-scheduler job for the component named in an Intent, on Android O and later. Each
 * component class name gets one job id, drawn at random on first use and kept in an in-memory map
 * held by the single instance, so repeat calls for the same class reuse that id. The job is built
 * with a zero override deadline. The Intent is wrapped in an object of a class looked up by name,
 * and that object is passed to a JobScheduler method that is also looked up by name.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobSchedulerHelper {

    /**
     * Maps each component class name to the job id assigned to it; read and written only while
     * holding lock.
     */
    private final Map<String, Integer> jobIds;

    private final Object lock;

    private static JobSchedulerHelper sInstance;

    private JobSchedulerHelper() {
        jobIds = new HashMap<String, Integer>();
        lock = new Object();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static JobSchedulerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new JobSchedulerHelper();
        }
        return sInstance;
    }

    /**
     * Returns false before Android O, for a null context, or for an Intent without a component,
     * and also when any scheduling step throws; returns true only after the reflective call
     * returns.
     */
    public final boolean startJobService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (intent == null || intent.getComponent() == null) {
            return false;
        }

        String clazz = intent.getComponent().getClassName();

        int jobId = 0;
        synchronized (lock) {
            if (jobIds.containsKey(clazz)) {
                jobId = jobIds.get(clazz);
            } else {
                // Draws again while the value already belongs to another class name, so the ids in
                // the map stay distinct across classes.
                do {
                    jobId = RandomUtil.getRandomInt(9);
                } while (jobIds.values().contains(jobId));
                jobIds.put(clazz, jobId);
            }
        }

        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecoder.decode("").intern());
            ComponentName componentName = intent.getComponent();
            JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
            // A zero override deadline lets the scheduler run the job without waiting on other
            // constraints.
            builder.setOverrideDeadline(0L);
            JobInfo jobInfo = builder.build();
            // the work item class and the scheduling method are resolved by reflection
            Class clz = Class.forName(StringDecoder.decode("").intern());
            Constructor<?> constructor = clz.getConstructor(Intent.class);
            Object item = constructor.newInstance(intent);
            Method m = JobScheduler.class.getDeclaredMethod(StringDecoder.decode("").intern(), JobInfo.class, clz);
            m.invoke(jobScheduler, jobInfo, item);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
