/*
 * Tests LogBuffer, which collects lines and is flushed by the CacheFlusher singleton. A run of the
 * flusher writes a buffer out once it holds ten lines or once the wait since lastFlushTime reaches
 * intervalMs. A flush empties the buffer's line list. Logger2 sends formatted lines to a buffer
 * whose pathTemplate is the external cache path plus the package name, but only while
 * Logger2.enabled is true.
 */
package com.igexin.base.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.igexin.log.Logger2;
import com.igexin.push.check.FileCache;
import com.igexin.push.core.PushConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogBufferTest {

    /**
     * Searches the flusher's buffers by path and gives null when none has it, which lets a test
     * see that no buffer was made.
     */
    private static LogBuffer bufferAt(String path) {
        for (LogBuffer b : CacheFlusher.getInstance().caches) {
            if (path.equals(b.pathTemplate)) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void linesAreFlushedAtTenLinesOrAfterTheWait() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "push.log");
        LogBuffer buffer = new LogBuffer();
        buffer.pathTemplate = file.getPath();
        CacheFlusher flusher = CacheFlusher.getInstance();

        // Nine lines are one short of the threshold and the wait has not passed, so this run
        // leaves the lines in place and writes no file.
        for (int i = 0; i < 9; i++) {
            buffer.log("line " + i);
        }
        flusher.run();
        assertEquals(9, buffer.lines.size());
        assertFalse(file.exists());

        // The tenth line reaches the threshold, so this run flushes and clears the list.
        buffer.log("line 9");
        flusher.run();
        assertTrue(buffer.lines.isEmpty());
        // the file is made; the write itself stops at its hidden ("") open mode, leaving it empty
        assertTrue(file.exists());
        assertEquals(0, file.length());

        buffer.log("late");
        // Moving lastFlushTime back by one interval makes the wait already passed, so a single
        // line is flushed too.
        buffer.lastFlushTime = SystemClock.elapsedRealtime() - buffer.intervalMs;
        flusher.run();
        assertTrue(buffer.lines.isEmpty());

        // A disabled buffer drops new lines instead of keeping them.
        buffer.enableLog(false);
        buffer.log("off");
        assertTrue(buffer.lines.isEmpty());
    }

    @Test
    public void logger2WritesToTheFileLoggerOnlyWhileOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Logger2 builds its path from this context, so the context must be set before logging.
        PushConfig.appContext = context;
        String path = FileCache.getExternalPath(context) + context.getPackageName();

        Logger2.enabled = false;
        Logger2.log("off %d", 1);
        // While Logger2 is disabled, logging does not even create the buffer.
        assertEquals(null, bufferAt(path));

        Logger2.enabled = true;
        Logger2.log("on %d", 2);
        LogBuffer buffer = bufferAt(path);
        assertEquals(1, buffer.lines.size());
        // The stored line ends with the formatted message, here "on %d" with 2.
        assertTrue(buffer.lines.get(0).endsWith("on 2"));

        Logger2.enabled = false;
        Logger2.log("off %d", 3);
        assertEquals(1, buffer.lines.size());
    }
}
