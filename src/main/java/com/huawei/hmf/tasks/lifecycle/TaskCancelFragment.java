/*
 * Ties task cancellation to a platform Fragment's stop: weak references to pending CancellableTask
 * objects are collected in a list, and onStop cancels each one still reachable, then empties the
 * list.
 */
package com.huawei.hmf.tasks.lifecycle;

import android.app.Activity;
import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import unnamed.CancellableTask;

public final class TaskCancelFragment extends Fragment {

    /**
     * Activities are weak keys and fragments weak values, so an entry keeps neither alive.
     */
    public static final WeakHashMap<Activity, WeakReference<TaskCancelFragment>> fragmentsByActivity = new WeakHashMap<>();

    public final List<WeakReference<CancellableTask<?>>> pendingTasks = new ArrayList<>();

    @Override
    public final void onStop() {
        super.onStop();
        synchronized (pendingTasks) {
            for (WeakReference<CancellableTask<?>> taskRef : pendingTasks) {
                CancellableTask<?> task = taskRef.get();
                if (task != null) {
                    task.cancel();
                }
            }
            pendingTasks.clear();
        }
    }
}
