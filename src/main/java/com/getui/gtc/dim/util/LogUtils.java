/*
 * Sends debug, warning and error output through a single configured Logger held by the one
 * LogUtils instance that Holder creates when it loads. That setup turns logcat output off and sets
 * a global tag, file-enable property, file name suffix and stack offset, so callers pass only a
 * message or throwable.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtils {

    private LogUtils() {}

    /**
     * Field initializers and the instance block run in textual order, so logger exists before the
     * block below configures it.
     */
    private Logger logger = new Logger(GtcProvider.context());

    {
        logger.setGlobalTag(StringDecoder._se_v1("").intern());
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static void debug(String msg) {
        Holder.getInstance().logger.d(msg);
    }

    public static void warn(Throwable throwable) {
        Holder.getInstance().logger.w(throwable);
    }

    public static void warn(String msg) {
        Holder.getInstance().logger.w(msg);
    }

    public static void error(Throwable t) {
        Holder.getInstance().logger.e(t);
    }

    public static final class Holder {
        private static LogUtils instance = new LogUtils();

        public static LogUtils getInstance() {
            return instance;
        }
    }
}
