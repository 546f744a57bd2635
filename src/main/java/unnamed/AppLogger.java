/*
 * Creates one shared LogAdaptor, exposed as the static logger, passing it a decoded string and the
 * integer 1.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.log.LogAdaptor;

public class AppLogger extends LogAdaptor {

    public AppLogger() {
        super(StringDecoder.decode("").intern(), 1);
    }

    public static final AppLogger logger = new AppLogger();

}
