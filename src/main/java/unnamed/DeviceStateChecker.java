/*
 * Reports through a callback whether a device capability, chosen by an int code, is usable.
 * checkAvailability dispatches on the code: 21 checks Bluetooth, and 8 checks telephony hardware,
 * a phone-handling activity and SIM readiness. Codes 3, 4 and 5 check location, 16 is always
 * available, and any other code gives 2 (cannot be determined). A null context goes to the error
 * callback instead.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public final class DeviceStateChecker {

  /**
   * Reads a secure setting as an int and treats any nonzero value as enabled; a missing setting
   * prints its stack trace and returns false.
   */
  public static boolean isLocationSettingEnabled(Context context) {
    boolean enabled = false;
    try {
      enabled =
          Settings.Secure.getInt(
              context.getContentResolver(), StringDecoder._se_v1("").intern())
              != 0;
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return enabled;
  }

  @FunctionalInterface
  public interface ResultCallback {
    /**
     * Receives the result: 1 when available, 0 when not, 2 when it cannot be determined.
     *
     * @param result The result.
     */
    void onResult(int result);
  }

  /**
   * Each call invokes exactly one callback once and then returns: errorCallback for a null
   * context, otherwise callback with 0, 1 or 2.
   */
  public void checkAvailability(
      int deviceUtilFeature,
      Context context,
      ResultCallback callback,
      ErrorCallback errorCallback) {

    if (context == null) {
      Log.d(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      errorCallback.onError(
          StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      return;
    }

    if (deviceUtilFeature == 21) {
      callback.onResult(isBluetoothEnabled(context) ? 1 : 0);
      return;
    }

    if (deviceUtilFeature == 8) {
      PackageManager pm = context.getPackageManager();

      // A missing hardware feature, no phone type or no activity for the query intent each give 2,
      // since availability cannot be judged. Only a present phone whose SIM state is not READY
      // gives 0.
      if (!pm.hasSystemFeature(StringDecoder._se_v1("").intern())) {
        callback.onResult(2);
        return;
      }
      TelephonyManager tm =
          (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
      if (tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
        callback.onResult(2);
      } else {
        List<ResolveInfo> phoneApps = queryPhoneActivities(pm);
        if (phoneApps.isEmpty()) {
          callback.onResult(2);
          return;
        }
        int simState = tm.getSimState();
        if (simState != TelephonyManager.SIM_STATE_READY) {
          callback.onResult(0);
        } else {
          callback.onResult(1);
        }
      }
      return;
    }

    if (deviceUtilFeature == 3
        || deviceUtilFeature == 4
        || deviceUtilFeature == 5) {
      callback.onResult(isLocationEnabled(context) ? 1 : 0);
      return;
    }

    if (deviceUtilFeature == 16) {
      callback.onResult(1);
      return;
    }

    callback.onResult(2);
  }

  public final List<ResolveInfo> queryPhoneActivities(PackageManager pm) {
    Intent intent = new Intent(StringDecoder._se_v1("").intern());
    intent.setData(Uri.parse(StringDecoder._se_v1("").intern()));
    // Same zero flags either way: API 33 (TIRAMISU) and later use the ResolveInfoFlags overload,
    // earlier levels the int one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      return pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0));
    } else {
      return pm.queryIntentActivities(intent, 0);
    }
  }

  public final boolean isBluetoothEnabled(Context context) {
    BluetoothManager manager = (BluetoothManager)
            context.getSystemService(StringDecoder._se_v1("").intern());
    BluetoothAdapter bluetoothAdapter = manager.getAdapter();
    return bluetoothAdapter.isEnabled();
  }

  public final boolean isLocationEnabled(Context context) {
    // From API 28 the LocationManager answers directly, and a missing manager counts as disabled;
    // older levels fall back to the secure setting read by isLocationSettingEnabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      LocationManager lm = context.getSystemService(LocationManager.class);
      if (lm == null) {
        return false;
      } else {
        return lm.isLocationEnabled();
      }
    } else {
      return isLocationSettingEnabled(context);
    }
  }
}
