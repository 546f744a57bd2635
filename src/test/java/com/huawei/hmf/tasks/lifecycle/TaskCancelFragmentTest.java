/*
 * Checks that TaskCancelFragment cancels the tasks it tracks and empties its list once its
 * activity stops.
 */
package com.huawei.hmf.tasks.lifecycle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.CancellableTask;

@RunWith(RobolectricTestRunner.class)
public class TaskCancelFragmentTest {

    @Test
    public void cancelsItsTasksWhenTheActivityStops() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        TaskCancelFragment fragment = new TaskCancelFragment();
        // commitNow attaches the fragment at once, so it gets the pause and stop events below.
        controller.get().getFragmentManager().beginTransaction().add(fragment, "tasks").commitNow();
        CancellableTask<String> task = new CancellableTask<>();
        // The fragment holds only a weak reference; the local variable keeps the task reachable
        // until the assertions.
        fragment.pendingTasks.add(new WeakReference<CancellableTask<?>>(task));

        controller.pause().stop();

        assertTrue(task.isCancelled());
        assertTrue(fragment.pendingTasks.isEmpty());
    }
}
