/*
 * Decides whether log calls go through, based on a boolean flag read from Java properties files in
 * the app's assets and on disk, and forwards accepted calls to a wrapped formatter. The
 * constructor keeps the application context, wraps the formatter and calls loadConfig. loadConfig
 * sets assetsEnabled from the assets file and sdcardEnabled from three files on disk. isLoggable
 * checks the priority's high nibble against those flags, and log strips that nibble before passing
 * the call to the formatter.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.DestinationWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigLogController implements ILogController {

    private Context context;
    private String configKey;
    /**
     * Set only by loadConfig. Either flag being true lets isLoggable accept a message.
     */
    private boolean assetsEnabled;
    private boolean sdcardEnabled;
    private ILogFormatter formatter;

    public ConfigLogController(Context context, ILogFormatter formatter) {
        this.configKey = StringDecoder._se_v1("").intern();
        this.context = context.getApplicationContext();
        this.formatter = DestinationWrapper.wrap(formatter);
        // Must run after context is assigned, because loadConfig reads assets and directories
        // through it.
        this.loadConfig(this.configKey);
    }

    // Reads the flag for the key from the assets config and from the config files on disk
    public void loadConfig(String configKey) {
        String separator = StringDecoder._se_v1("").intern();
        String defaultValue = StringDecoder._se_v1("").intern();
        String configFileSuffix = StringDecoder._se_v1("").intern();
        InputStream is = null;
        // The key is stored first, so a later call with another key replaces it for isLoggable's
        // flags.
        this.configKey = configKey;

        String state;
        try {
            is = this.context.getAssets().open(this.context.getPackageName() + configFileSuffix);
            Properties p = new Properties();
            p.load(is);
            state = p.getProperty(this.configKey, defaultValue);
            // parseBoolean is true only for "true" in any case. If the file is missing or
            // unreadable, the exception is swallowed and the flag keeps its previous value, which
            // is false on the first load.
            assetsEnabled = Boolean.parseBoolean(state);
        } catch (Throwable th) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // This first disk file assigns sdcardEnabled outright, and the two below OR into it, so a
        // true in any of them enables logging. If this read fails, the earlier value stays.
        try {
            is = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), this.context.getPackageName() + configFileSuffix));
            Properties p = new Properties();
            p.load(is);
            state = p.getProperty(this.configKey, defaultValue);
            sdcardEnabled = Boolean.parseBoolean(state);
        } catch (Throwable th) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            is = new FileInputStream(this.context.getExternalFilesDir(null).getAbsolutePath() + separator + this.context.getPackageName() + configFileSuffix);
            Properties p = new Properties();
            p.load(is);
            state = p.getProperty(this.configKey, defaultValue);
            sdcardEnabled |= Boolean.parseBoolean(state);
        } catch (Throwable th) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            is = new FileInputStream(this.context.getFilesDir().getAbsolutePath() + separator + this.context.getPackageName() + configFileSuffix);
            Properties p = new Properties();
            p.load(is);
            state = p.getProperty(this.configKey, defaultValue);
            sdcardEnabled |= Boolean.parseBoolean(state);
        } catch (Throwable th) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // Only the high nibble is compared. For example, 0x23 masks to 0x20 and passes if a flag
        // is set, 0x13 masks to 0x10 and is rejected, and a plain 3 masks to 0 and passes.
        priority = priority & 0xf0;
        return (priority == 0 || priority == 0x20)
                && (assetsEnabled || sdcardEnabled);
    }

    @Override
    public void log(int priority, String tag, String content, Throwable tr) {
        // When the high nibble is non-zero, only the low nibble is forwarded, so 0x23 reaches the
        // formatter as 3. Values below 0x10 pass unchanged.
        priority = ((priority & 0xf0) != 0) ? (priority & 0xf) : priority;
        formatter.log(priority, tag, content, tr);
    }
}
