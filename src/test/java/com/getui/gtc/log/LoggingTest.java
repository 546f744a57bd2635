package com.getui.gtc.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;
import com.getui.gtc.base.log.file.EncryptedFileLogDestination;
import com.getui.gtc.dim.util.LogUtils;
import com.getui.gtc.dyc.util.log.DycLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;
    private File config;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc.provider");
        Context context = RuntimeEnvironment.getApplication();
        // ConfigLogController's property file on the sdcard: <package><hidden suffix "">, key ""
        config = new File(GtcProvider.getSdcardPath(), context.getPackageName());
        systemOut = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() throws Exception {
        config.delete();
        reloadConfigs();
        System.setOut(systemOut);
    }

    private static void reloadConfigs() throws Exception {
        GtcLogUtil.Holder.getInstance().logger.setFileEnableProperty("");
        DycLogger.getLogger().setFileEnableProperty("");
        Field field = LogUtils.class.getDeclaredField("logger");
        field.setAccessible(true);
        ((Logger) field.get(LogUtils.Holder.getInstance())).setFileEnableProperty("");
    }

    private boolean printed(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !out.toString().contains(text); i++) {
            Thread.sleep(100);
        }
        return out.toString().contains(text);
    }

    @Test
    public void loggersWriteToTheFileDestinationWhileTheConfigSaysSo() throws Exception {
        GtcLogUtil.debug("off-line");
        config.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("=true\n");
        }
        reloadConfigs();
        GtcLogUtil.debug("gtc-line");
        LogUtils.warn("dim-line");
        DycLogger.logError("dyc-line");
        // each line goes through DetailedLogFormatter to EncryptedFileLogDestination; its file mode is
        // hidden (""), so RandomAccessFile refuses it and the destination prints the line instead
        assertTrue(printed("gtc-line"));
        assertTrue(printed("dim-line"));
        assertTrue(printed("dyc-line"));
        assertFalse(out.toString().contains("off-line"));

        // the key algorithm is hidden too: no key, no header, nothing written to the file
        config.delete();
        EncryptedFileLogDestination destination = new EncryptedFileLogDestination(RuntimeEnvironment.getApplication());
        destination.log(2, null, "direct-line");
        assertTrue(printed("direct-line"));
        assertTrue(destination.logFile.exists());
        assertEquals(0, destination.logFile.length());
    }
}
