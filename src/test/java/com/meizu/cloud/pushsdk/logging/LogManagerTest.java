package com.meizu.cloud.pushsdk.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /*
     * Lines are kept until ten are queued, then written by the logger's thread into the day's file. The day's file
     * name comes from a hidden date format and suffix (""), so it is the log directory itself: the directory is
     * made, and no line can be written into it.
     */
    @Test
    public void tenLinesAreWrittenTogetherIntoTheLogDirectory() throws Exception {
        LogManager logger = LogManager.getInstance();
        logger.initialize(RuntimeEnvironment.getApplication());
        logger.setLogDir(new File(folder.getRoot(), "earlier").getPath());
        logger.flush(false);

        File dir = new File(folder.getRoot(), "logs");
        logger.setLogDir(dir.getPath());
        for (int i = 0; i < 9; i++) {
            logger.info("tag", "line " + i);
        }
        Thread.sleep(300);
        assertFalse(dir.exists());

        logger.error("tag", "line 9");
        for (int i = 0; i < 50 && !dir.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void theSevenNewestFilesAreKept() throws Exception {
        File dir = folder.newFolder("days");
        for (int i = 0; i < 9; i++) {
            File file = new File(dir, "day" + i);
            assertTrue(file.createNewFile());
            assertTrue(file.setLastModified(1_000_000L * (i + 1)));
        }
        new LogFileWriter().trimOldFiles(dir);

        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[] {"day2", "day3", "day4", "day5", "day6", "day7", "day8"}, left);
    }

    @Test
    public void aWrittenLineIsEncodedAsBase64() throws Exception {
        File file = folder.newFile("log");
        LogFileWriter writer = new LogFileWriter();
        // a path that is a file takes the place of the day's file, whose name is hidden
        writer.open(file.getPath());
        writer.writeLine("I ", "tag", "hello");
        writer.close();
        assertEquals(android.util.Base64.encodeToString("I taghello".getBytes(), android.util.Base64.NO_WRAP),
                new String(java.nio.file.Files.readAllBytes(file.toPath())));
    }
}
