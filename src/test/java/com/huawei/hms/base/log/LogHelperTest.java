/*
 * Checks LogHelper's level filter, its throwable logging and the shape of its records against
 * Robolectric's ShadowLog.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    @Test
    public void logsThroughLogcatAboveItsLevel() {
        LogHelper helper = new LogHelper();
        helper.init(RuntimeEnvironment.getApplication(), Log.INFO, "Update");
        helper.log(Log.WARN, "sub", "written");
        // INFO is the minimum level, so WARN and ERROR are written while DEBUG is dropped, leaving
        // two entries.
        helper.log(Log.DEBUG, "sub", "dropped");
        helper.logThrowable(Log.ERROR, "sub", "failed", new IllegalStateException("boom"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("sub");
        assertEquals(2, logs.size());
        assertEquals("written", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        // The exception's message appears inside the logged text.
        assertTrue(logs.get(1).msg.contains("boom"));

        LogRecord record = helper.createRecord(Log.WARN, "sub", "text", null);
        // The header holds the sub tag, then the init tag "Update", then numbers and a token; the
        // header itself serves as the failure message.
        assertTrue(record.getHeader(), record.getHeader().matches("\\[.*/sub/Update \\d+:\\d+ \\S+:\\d+\\]"));
        // The message starts with a space before the text and ends that line.
        assertTrue(record.getMessage().startsWith(" text\n"));
    }
}
