/*
 * Static front end to a single Logger that is created on the first use of any method, through
 * InstanceHolder. The constructor takes the context from GtcProvider and uses one tag both as the
 * global tag and as the log file name suffix. It also turns logcat output off and sets a stack
 * offset of 1. Each static method then forwards to one Logger call.
 */
package com.getui.gtc.log;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class GtcLogUtil {
    public Logger logger;

    /**
     * 单例形式
     */
    public static final class InstanceHolder {
        private static GtcLogUtil instance = new GtcLogUtil();

        public static GtcLogUtil getInstance() {
            return InstanceHolder.instance;
        }
    }

    private GtcLogUtil() {
        logger = new Logger(GtcProvider.context());
        String GTC_TAG = H2a8295d5._se_v1("").intern();
        logger.setGlobalTag(GTC_TAG);
        logger.setFileEnableProperty(H2a8295d5._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(GTC_TAG);
        logger.setStackOffset(1);
    }

    public static void debug(String message) {
        InstanceHolder.getInstance().logger.d(message);
    }

    public static void warn(Throwable e) {
        InstanceHolder.getInstance().logger.w(e);
    }

    public static void warn(String msg) {
        InstanceHolder.getInstance().logger.w(msg);
    }

    public static void error(Throwable e) {
        InstanceHolder.getInstance().logger.e(e);
    }

    public static void error(String msg) {
        InstanceHolder.getInstance().logger.e(msg);
    }

    /**
     * Both file methods call filelog with the same first argument, 2, and pass null for the
     * throwable or message they do not use.
     */
    public static void fileError(Throwable e) {
        InstanceHolder.getInstance().logger.filelog(2, null, null, e);
    }

    public static void fileDebug(String msg) {
        InstanceHolder.getInstance().logger.filelog(2, null, msg, null);
    }
}
