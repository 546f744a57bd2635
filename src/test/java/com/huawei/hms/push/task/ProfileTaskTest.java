/*
 * Checks how ProfileTask.doExecute settles its completion from the response code. Code 0 completes
 * the task with no exception. Any other code here, 907, completes it with an ApiException that
 * carries that status code and the message "code: reason".
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TaskCompletion;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {

    @Test
    public void responseCodeGivesResultOrException() {
        PushClient client = new PushClient(RuntimeEnvironment.getApplication());
        ProfileTask task = new ProfileTask("push.profile", "{}", "entry");

        TaskCompletion<Void> ok = new TaskCompletion<>();
        // The same task object serves both calls, so doExecute keeps no state that would change
        // the second result.
        task.doExecute(client, new ResponseErrorCode(0, "ok"), "", ok);
        assertTrue(ok.isComplete());
        assertNull(ok.getException());

        TaskCompletion<Void> failed = new TaskCompletion<>();
        task.doExecute(client, new ResponseErrorCode(907, "denied"), "", failed);
        ApiException e = (ApiException) failed.getException();
        assertEquals(907, e.getStatusCode());
        // The message joins the code and the reason text with a colon and a space, e.g. 907 and
        // "denied" give "907: denied".
        assertEquals("907: denied", e.getMessage());
    }
}
