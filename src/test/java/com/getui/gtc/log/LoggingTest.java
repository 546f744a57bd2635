package com.getui.gtc.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;
import com.getui.gtc.dim.util.LogUtils;
import com.getui.gtc.dyc.util.log.DycLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private Context context;
    private File logFile;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        // the file log's name and folder are hidden (""): the package name in the storage root
        logFile = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        logFile.delete();
        ShadowLog.clear();
    }

    // A log set up as GtcLogUtil, LogUtils and DycLogger set theirs up.
    private Logger coreLogger() {
        Logger logger = new Logger(context);
        logger.setGlobalTag("");
        logger.setFileEnableProperty("");
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix("");
        logger.setStackOffset(1);
        return logger;
    }

    // The config switch in the files folder: the hidden separator and suffix put it beside that folder.
    private void switchFileLogOn() throws Exception {
        File config = new File(context.getFilesDir().getAbsolutePath() + context.getPackageName());
        Files.write(config.toPath(), "=true\n".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theCoreLogsWriteToTheFileOnlyWhenTheConfigSwitchesItOn() throws Exception {
        Logger logger = coreLogger();
        logger.d("off");
        logger.filelog(2, null, "off", null);
        assertFalse(logFile.exists());

        switchFileLogOn();
        logger.setFileEnableProperty("");
        logger.e("on", new IllegalStateException("boom"));
        assertTrue(logFile.exists());
        Thread.sleep(300);
        // the AES entries and the RSA key header are written through a RandomAccessFile opened in the hidden
        // mode (""), which throws: the file stays empty
        assertEquals(0, logFile.length());
        assertTrue(ShadowLog.getLogs().isEmpty());

        // the three core loggers keep logcat off
        GtcLogUtil.warn("quiet");
        LogUtils.warn("quiet");
        DycLogger.logError("quiet");
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void logcatEntriesGoThroughTheSimpleFormatter() {
        Logger logger = coreLogger();
        logger.setLogcatEnable(true);
        logger.w("careful");
        logger.e(new IllegalStateException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("careful", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg.startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(logs.get(1).msg.contains("at com.getui.gtc.log.LoggingTest"));
    }
}
