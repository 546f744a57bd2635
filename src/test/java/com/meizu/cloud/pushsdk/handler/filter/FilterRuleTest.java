/*
 * Checks FilterRule.matches against messages that MessageParser builds from JSON with a task id,
 * title and content. It also checks how MessageConfig gets its time window and notify switch from
 * JSON, through its constructor, through a Parcel round trip and from an empty object.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterRuleTest {

    // All of a rule's keys are hidden (""): one value is its expiry, task id, title, content, type and extra.
    private static final String RULE = "{\"\": 2147483647}";
    /**
     * The same number as text, so message fields can hold the rule's value.
     */
    private static final String V = "2147483647";

    private static MessageV3 message(String taskId, String title, String content) {
        return MessageParser.parse("{\"taskId\":\"" + taskId + "\",\"title\":\"" + title + "\",\"content\":\""
                + content + "\"}");
    }

    @Test
    public void aMessageMatchesItsRuleOrIsRefused() {
        // This passes even though the title is "new " + V and the content V + "!". So title and
        // content need only contain V, not equal it.
        assertTrue(FilterRule.matches(RULE, message(V, "new " + V, V + "!")));

        // Each refused message differs from the passing one in a single field: title, then
        // content, then task id.
        assertFalse(FilterRule.matches(RULE, message(V, "new", V)));
        assertFalse(FilterRule.matches(RULE, message(V, V, "other")));
        assertFalse(FilterRule.matches(RULE, message("7", V, V)));
        // expired: the value 1 is a time long past
        assertFalse(FilterRule.matches("{\"\": 1}", message("1", "1", "1")));
        // no rule: nothing passes
        assertFalse(FilterRule.matches("not json", message(V, V, V)));
    }

    @Test
    public void theTimeWindowAndSwitchComeFromTheConfig() {
        // A value of 0 gives start hour 0, the switch on, and start time "0".
        MessageConfig on = MessageConfig.parse("{\"\": {\"\": 0}}");
        assertEquals(0, on.getTimeWindow().getStartHour());
        assertTrue(on.getNotifyConfig().isEnabled());
        assertEquals("0", on.getNotifyConfig().getStartTime());

        // The constructor takes title and content beside the JSON; a value of 3 gives start hour 3
        // and turns the switch off.
        MessageConfig off = new MessageConfig("{\"\": {\"\": 3}}", "title", "content");
        assertEquals(3, off.getTimeWindow().getStartHour());
        assertFalse(off.getNotifyConfig().isEnabled());
        assertEquals("title", off.getNotifyConfig().getTitle());

        Parcel parcel = Parcel.obtain();
        off.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed: without it the creator would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        MessageConfig copy = MessageConfig.CREATOR.createFromParcel(parcel);
        assertEquals(3, copy.getTimeWindow().getStartHour());
        assertEquals("content", copy.getNotifyConfig().getContent());

        // An empty object falls back to start hour 0 with the switch off.
        MessageConfig broken = MessageConfig.parse("{}");
        assertEquals(0, broken.getTimeWindow().getStartHour());
        assertFalse(broken.getNotifyConfig().isEnabled());
    }
}
