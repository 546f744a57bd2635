/*
 * Holds one lazily created Logger with logcat output turned off, and exposes static methods that
 * forward errors and warnings to it.
 */
package com.getui.gtc.dyc.util.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class DycLogger {

  /**
   * GtcProvider.context() is read once, when InstanceHolder is first used, so the logger keeps
   * whichever context was set by then.
   */
  private DycLogger() {
    logger = new Logger(GtcProvider.context());
    logger.setGlobalTag(StringDecoder.decode("").intern());
    logger.setFileEnableProperty(StringDecoder.decode("")
        .intern());
    logger.setLogcatEnable(false);
    logger.setLogFileNameSuffix(StringDecoder.decode("").intern());
    logger.setStackOffset(1);
  }

  public static class InstanceHolder {

    private static DycLogger instance = new DycLogger();

    public static DycLogger getInstance() {
      return InstanceHolder.instance;
    }
  }

  private Logger logger;

  public static Logger getLogger() {
    return InstanceHolder.getInstance().logger;
  }

  public static void logError(String tag) {
    InstanceHolder.getInstance().logger.e(tag);
  }

  public static void logWarning(Throwable tag) {
    InstanceHolder.getInstance().logger.w(tag);
  }

  public static void logThrowable(Throwable throwable) {
    InstanceHolder.getInstance().logger.e(throwable);
  }
}
