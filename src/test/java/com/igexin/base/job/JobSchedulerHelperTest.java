/*
 * Checks that JobSchedulerHelper gives each service class one job id and keeps it. The id is
 * assigned even when scheduling fails: a second call for the same class reuses it, and another
 * class gets a different one. All ids have nine digits. An intent without a component gets no id
 * and is refused.
 */
package com.igexin.base.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulerHelperTest {

    /**
     * Reads the helper's private jobIds map by reflection, which maps a service class name to its
     * id.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Integer> ids(JobSchedulerHelper helper) throws Exception {
        Field f = JobSchedulerHelper.class.getDeclaredField("jobIds");
        f.setAccessible(true);
        return (Map<String, Integer>) f.get(helper);
    }

    @Test
    public void eachServiceClassKeepsOneNineDigitJobId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JobSchedulerHelper helper = JobSchedulerHelper.getInstance();
        Intent a = new Intent().setComponent(new ComponentName(context, "x.A"));
        Intent b = new Intent().setComponent(new ComponentName(context, "x.B"));

        // the work item class and scheduling method names are hidden (""), so scheduling itself fails
        assertFalse(helper.startJobService(context, a));
        // startJobService has already returned false, yet an id for x.A exists, so the id is
        // assigned before scheduling is tried.
        int first = ids(helper).get("x.A");
        helper.startJobService(context, a);
        helper.startJobService(context, b);

        assertEquals(first, (int) ids(helper).get("x.A"));
        assertNotEquals(first, (int) ids(helper).get("x.B"));
        assertEquals(9, String.valueOf(first).length());

        // an intent without a component gets no id
        assertFalse(helper.startJobService(context, new Intent()));
        // Only x.A and x.B are present; the repeated call for x.A did not add a second entry.
        assertEquals(2, ids(helper).size());
    }
}
