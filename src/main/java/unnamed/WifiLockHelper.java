/*
 * Holds a Wi-Fi lock only while both enabled and active are true. The lock is created on the first
 * setEnabled(true) and made non-reference-counted. If no WifiManager is available, enabling logs
 * and returns without recording enabled. Both setters end by calling updateLock.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import apkmanager.stringen.v1.StringDecoder;

public final class WifiLockHelper {
    public final WifiManager wifiManager;
    public WifiManager.WifiLock wifiLock;
    public boolean enabled;
    public boolean active;
    public WifiLockHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(StringDecoder.decode("").intern());
    }
    public void setEnabled(boolean enabled) {
        if (enabled && wifiLock == null) {
            if (wifiManager == null) {
                LogUtil.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return;
            }
            wifiLock =
                    wifiManager.createWifiLock(
                            WifiManager.WIFI_MODE_FULL_HIGH_PERF, StringDecoder.decode("").intern());
            // Without reference counting, one release undoes any number of acquires, so repeated
            // updateLock calls never leave the lock held.
            wifiLock.setReferenceCounted(false);
        }

        this.enabled = enabled;
        updateLock();
    }

    public void setActive(boolean active) {
        this.active = active;
        updateLock();
    }
    public final void updateLock() {
        // Until a lock exists, the setters only record state, and the lock is applied once it is
        // created.
        if (wifiLock == null) {
            return;
        }

        if (enabled && active) {
            wifiLock.acquire();
        } else {
            wifiLock.release();
        }
    }
}
