/*
 * Runs environment and configuration checks for the push SDK. These include manifest verification
 * of its services, activities, receiver and permissions, device and brand rule matching against
 * strings in PushConfig, network and screen state probes, quiet-hour windows and a
 * dependency-cycle check over a JSON component list. Most checks catch any Throwable and return a
 * fixed boolean instead of throwing; verifyManifest is the exception and reports problems as
 * GetuiPushException. Several methods read the shared application context in
 * com.igexin.push.core.PushConfig, so that context must be set before they are called. Two
 * methods, updateNetworkState and updateScreenState, write their results back into that class.
 */
package com.igexin.push.check;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.log.Logger2;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.action2.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvironmentChecker {
  private static final String TAG = "";

  /**
   * Tri-state cache for isDebuggable: null means not yet computed, 1 means debuggable and -1 means
   * not. It is filled once from the first context passed in and then reused for every later call,
   * whatever context those calls pass.
   */
  private static Integer debuggableCache;
  
  /**
   * Returns true when the given service class, or the class named by
   * CoreConstants.serviceClassName if service is null, resolves through the package manager and
   * loads. When service is that same named class, the second branch handles it only to log a
   * different message. Any Throwable, such as ClassNotFoundException, is logged and turns into
   * false.
   */
  private static <T extends Service> boolean checkServiceComponent(String tag, Context context, Class<T> service) {
    try {
      if (service == null
          && !isServiceResolvable(new Intent(context, Class.forName(CoreConstants.serviceClassName)), context)) {
        Log.e(tag, StringDecoder.decode("")
            .intern());
        return false;
      }
      if (service != null && CoreConstants.serviceClassName.equals(service.getName())
          && !isServiceResolvable(new Intent(context, service), context)) {
        Log.e(tag, StringDecoder.decode("")
            .intern());
        return false;
      }
      if (service != null && !isServiceResolvable(new Intent(context, service), context)) {
        Log.e(tag, new StringBuilder(StringDecoder.decode("")
            .intern()).append(service.getName())
            .append(StringDecoder.decode("")
                .intern()).toString());
        return false;
      }
      // Loading the class by name forces class resolution, so a class that is declared in the
      // manifest but missing from the APK still fails here.
      if (service != null) {
        Class.forName(service.getName());
      }
      return true;
    } catch (Throwable t) {
      Log.e(TAG, t.toString());
      Logger2.log(TAG + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }
  
  /**
   * Removes the node from the graph, then decrements the in-degree of each node it depends on. Any
   * dependency whose in-degree reaches zero is removed recursively in the same way. The id must be
   * present in the graph. Dependency ids that are not graph keys are skipped.
   */
  private static void removeWithDependents(Map<String, DependencyNode> graph, String id) {
    DependencyNode node = graph.get(id);
    graph.remove(id);

    for (String dependency : node.dependencies) {
      DependencyNode child = graph.get(dependency);
      if (child != null && --child.inDegree == 0) {
        removeWithDependents(graph, dependency);
      }
    }
  }
  
  /**
   * Resolves an implicit intent for the action, restricted to this app's own package. It returns
   * the first matching service that has a non-empty class name, or null if nothing matches or the
   * query throws.
   */
  private static String getServiceName(Context context, String action) {
    Intent intent = new Intent();
    intent.setAction(action);
    intent.setPackage(context.getPackageName());

    try {
      List<ResolveInfo> resolveInfos =
          context.getPackageManager().queryIntentServices(intent, 0);
      for (ResolveInfo ri : resolveInfos) {
        if (ri.serviceInfo != null && !
            TextUtils.isEmpty(ri.serviceInfo.name)) {
          return ri.serviceInfo.name;
        }
      }
    } catch (Throwable t) {
      return null;
    }
    return null;
  }
  
  /**
   * The receiver argument is ignored by Method.invoke for static methods, so this works as a
   * static call with one String argument. A non-null result counts as a hit, and so does any
   * exception.
   */
  private static boolean invokeAndCheck(Class<?> clazz, Method method, String arg) {
    try {
      Object result = method.invoke(clazz, arg);
      return result != null;
    } catch (Exception e) {
      return true;
    }
  }
  
  /**
   * getPackageInfo throws NameNotFoundException for an absent package, which this method maps to
   * false. It uses the global application context, which must already be set.
   */
  private static boolean hasPackage(String name) {
    try {
      com.igexin.push.core.PushConfig.appContext.getPackageManager()
          .getPackageInfo(name, 0);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Builds a graph from the JSON array and returns true if it cannot be fully stripped, or if two
   * items share a node id. Only items that have both the id key and the event-type key become
   * nodes. Depending on the event type, up to three keyed fields are collected as dependency ids.
   * Parse errors are logged and give false.
   */
  public static boolean hasDependencyCycle(JSONObject root) {
    String arrayKey = StringDecoder.decode("").intern();
    String depsKey = StringDecoder.decode("").intern();
    String withClassKey = StringDecoder.decode("").intern();
    String startClassKey = StringDecoder.decode("").intern();
    String activityClassKey = StringDecoder.decode("").intern();
    String receiverClassKey = StringDecoder.decode("").intern();
    String serviceClassKey = StringDecoder.decode("").intern();
    String jobServiceClassKey = StringDecoder.decode("").intern();
    String jobIdKey = StringDecoder.decode("").intern();
    String eventTypeKey = StringDecoder.decode("").intern();
    String typeKey = StringDecoder.decode("").intern();

    try {
      Map<String, DependencyNode> graph = new HashMap<>();
      JSONArray items = root.getJSONArray(arrayKey);

      for (int i = 0; i < items.length(); i++) {
        JSONObject item = (JSONObject) items.get(i);
        DependencyNode node = new DependencyNode();

        if (!item.has(typeKey)) {
          continue;
        }
        node.id = item.getString(typeKey);
        // A duplicate id is reported as a cycle straight away, because the map would otherwise
        // silently overwrite the first node.
        if (graph.containsKey(node.id)) {
          return true;
        }

        List<String> deps = new ArrayList<>();
        String type;

        if (item.has(eventTypeKey)) {
          type = item.getString(eventTypeKey);

          if (StringDecoder.decode("").intern()
              .equals(type)) {
            if (item.has(withClassKey)) {
              JSONArray depItems = item.getJSONArray(withClassKey);
              for (int j = 0; j < depItems.length(); j++) {
                if (((JSONObject) depItems.get(j)).has(depsKey)) {
                  deps.add(((JSONObject) depItems.get(j)).getString(depsKey));
                }
              }
            }
            if (item.has(depsKey)) {
              deps.add(item.getString(depsKey));
            }

          } else if (StringDecoder.decode("").intern()
              .equals(type)) {
            if (item.has(startClassKey)) {
              deps.add(item.getString(startClassKey));
            }
            if (item.has(depsKey)) {
              deps.add(item.getString(depsKey));
            }

          } else if (StringDecoder.decode("").intern()
              .equals(type)) {
            if (item.has(activityClassKey)) {
              deps.add(item.getString(activityClassKey));
            }
            if (item.has(serviceClassKey)) {
              deps.add(item.getString(serviceClassKey));
            }

          } else if (StringDecoder.decode("").intern()
              .equals(type)) {
            if (item.has(receiverClassKey)) {
              deps.add(item.getString(receiverClassKey));
            }
            if (item.has(jobIdKey)) {
              deps.add(item.getString(jobIdKey));
            }
            if (item.has(depsKey)) {
              deps.add(item.getString(depsKey));
            }

          } else if (StringDecoder.decode("").intern()
              .equals(type)) {
            if (item.has(jobServiceClassKey)) {
              deps.add(item.getString(jobServiceClassKey));
            }
            if (item.has(depsKey)) {
              deps.add(item.getString(depsKey));
            }

          } else if (!StringDecoder.decode("").intern()
              .equals(type) && item.has(depsKey)) {
            deps.add(item.getString(depsKey));
          }

          // Nodes are added only inside this branch, so an item without the event-type key is
          // dropped even though it has an id.
          node.dependencies = deps;
          graph.put(node.id, node);
        }
      }

      // Detect cycles via repeated leaf-stripping
      List<DependencyNode> leaves = new ArrayList<>(graph.values());
      // In-degree counts how many graph nodes depend on each node. Ids that are not graph keys are
      // ignored. A node listed twice in one dependency list gets in-degree 2, and the recursive
      // removal later decrements it twice, so it still reaches zero.
      for (Map.Entry<String, DependencyNode> entry : graph.entrySet()) {
        List<String> deps = entry.getValue().dependencies;
        if (deps == null) {
          continue;
        }
        for (String depId : deps) {
          DependencyNode depNode = graph.get(depId);
          if (depNode != null) {
            depNode.inDegree++;
            if (leaves.contains(depNode)) {
              leaves.remove(depNode);
            }
          }
        }
      }

      // Example: A depends on B and B depends on C, giving in-degrees A=0, B=1, C=1. Only A is a
      // leaf, and removing it cascades to B and then C, leaving an empty graph and giving false.
      // If instead A and B depend on each other, neither is a leaf, two nodes remain and the
      // method returns true. A node that depends on itself also remains.
      for (DependencyNode leaf : leaves) {
        removeWithDependents(graph, leaf.id);
      }

      if (graph.size() > 0) {
        Logger2.log(TAG + StringDecoder.decode("").intern());
        return true;
      }
    } catch (Throwable t) {
      Logger2.log(TAG + StringDecoder.decode("").intern() + t.toString());
    }
    return false;
  }
  
  /**
   * Combines the two rule flags according to an operator string compared against decoded
   * constants. The result can be the feature flag alone, both flags (two operators map here),
   * either flag, or the visibility flag alone. An empty or unrecognised operator gives false.
   */
  private static boolean matchesCondition(boolean hasFeature, boolean topVisible, String op) {
    if (TextUtils.isEmpty(op)) {
      return false;
    }
    if (StringDecoder.decode("").intern().equals(op)) {
      return hasFeature;
    }
    if (StringDecoder.decode("").intern().equals(op)
        || StringDecoder.decode("").intern().equals(op)) {
      return hasFeature && topVisible;
    }
    if (StringDecoder.decode("").intern().equals(op)) {
      return hasFeature || topVisible;
    }
    if (StringDecoder.decode("").intern().equals(op)) {
      return topVisible;
    }
    return false;
  }
  
  /**
   * Returns true only when both configured lists are present, no listed package is installed and
   * every listed property lookup returns null without throwing. Any installed package, any
   * non-null property value or lookup failure, a list equal to the decoded default value, or any
   * thrown error gives false.
   */
  public static boolean hasSuspiciousEnvironment() {
    String separator = StringDecoder.decode("").intern();
    String encodedDefault = StringDecoder.decode("").intern();

    try {
      String packagesRaw = PushConfig.packageCheckList;
      if (encodedDefault.equals(packagesRaw)) {
        return false;
      }

      String[] whitelist = PushConfig.packageCheckList.split(separator);
      for (String pkg : whitelist) {
        if (hasPackage(pkg)) {
          return false;
        }
      }

      String propsRaw = PushConfig.propertyCheckList;
      if (encodedDefault.equals(propsRaw)) {
        return false;
      }

      String[] propKeys = PushConfig.propertyCheckList.split(separator);

      String clazzName = StringDecoder.decode("").intern();
      // The class and getter are resolved by reflection from decoded names. The getter must be
      // public and take one String argument, otherwise getMethod throws and the method returns
      // false.
      Class<?> systemPropsClass = Class.forName(clazzName);

      String methodName = StringDecoder.decode("").intern();
      Method getPropMethod = systemPropsClass.getMethod(methodName, String.class);
      getPropMethod.setAccessible(true);

      for (String prop : propKeys) {
        if (invokeAndCheck(systemPropsClass, getPropMethod, prop)) {
          return false;
        }
      }
      return true;

    } catch (Throwable t) {
      return false;
    }
  }
  
  /**
   * Looks for one named file in the app's native library directory. It logs the expected absolute
   * path and returns false if the file is not there.
   */
  private static boolean checkNativeLibrary(Context context) {
    File soFile = new File(
        context.getApplicationInfo().nativeLibraryDir, StringDecoder.decode("").intern());

    if (!soFile.exists()) {
      String msg =
          new StringBuilder(StringDecoder.decode("").intern()).append(soFile.getAbsolutePath())
              .append(StringDecoder.decode("").intern()).toString();
      Logger2.log(
          new StringBuilder(StringDecoder.decode("").intern()).append(TAG).append(StringDecoder.decode("").intern())
              .append(msg).toString());
      return false;
    }
    return true;
  }
  
  /**
   * True only when the app's manifest meta-data contains a non-empty string under the decoded key.
   * A missing package, absent meta-data or any error gives false.
   */
  public static boolean hasMetaData(Context context) {
    try {
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (appInfo != null && appInfo.metaData != null
          && !TextUtils.isEmpty(appInfo.metaData.getString(StringDecoder.decode("").intern()))) {
        return true;
      }
    } catch (Throwable t) {
      return false;
    }
    return false;
  }
  
  /**
   * The window starts at silentStartHour and lasts silentDuration hours, measured in the device's
   * default time zone. Example: start 22 with duration 8 gives an end of 30, wrapped to 6, so
   * hours 0–5 and 22–23 are quiet. Start 9 with duration 3 gives hours 9–11. A zero duration gives
   * false, and so does a 24-hour duration, because start then equals end and neither branch runs.
   */
  public static boolean isInQuietHours(long currentTimeMs) {
    if (PushConfig.silentDuration == 0) {
      return false;
    }

    Date now = new Date(currentTimeMs);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(now);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);

    int endHour = PushConfig.silentStartHour + PushConfig.silentDuration;
    if (endHour >= 24) {
      endHour -= 24;
    }

    if (PushConfig.silentStartHour < endHour) {
      if (hour >= PushConfig.silentStartHour && hour < endHour) {
        return true;
      }
    } else if (PushConfig.silentStartHour > endHour) {
      if (hour >= 0 && hour < endHour) {
        return true;
      }
      if (hour >= PushConfig.silentStartHour && hour < 24) {
        return true;
      }
    }

    return false;
  }
  
  /**
   * Reads FLAG_DEBUGGABLE from the application info on first use only; see debuggableCache.
   */
  public static boolean isDebuggable(Context context) {
    if (debuggableCache == null) {
      debuggableCache = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0
          ? Integer.valueOf(-1) : Integer.valueOf(1);
    }
    return debuggableCache.intValue() > 0;
  }

  /**
   * Requires the activity to resolve as an explicit intent in this app and to use the platform
   * Theme_Translucent_NoTitleBar theme. A null context, a non-resolving activity, a different
   * theme or any lookup error (caught as Throwable) each log a message and return false.
   */
  public static boolean isActivityRegistered(Context context, Class activityClass) {
    try {
      if (context == null) {
        Log.e(TAG, StringDecoder.decode("").intern());
        return false;
      }

      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> matches =
          pm.queryIntentActivities(new Intent(context, activityClass), 0);

      if (matches != null && matches.size() > 0) {
        ActivityInfo info = pm.getActivityInfo(
            new ComponentName(context.getPackageName(), activityClass.getName()),
            PackageManager.GET_META_DATA);

        if (info.theme != android.R.style.Theme_Translucent_NoTitleBar) {
          Log.e(TAG, activityClass.getName() + StringDecoder.decode("").intern());
          return false;
        }
        return true;
      } else {
        Log.e(
            TAG,
            new StringBuilder(StringDecoder.decode("").intern()).append(activityClass.getName())
                .append(StringDecoder.decode("").intern()).toString());
        return false;
      }
    } catch (Throwable t) {
      Logger2.log(TAG + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }
  
  /**
   * True when at least one service resolves for the intent. A null context, a null or empty
   * result, or any thrown error gives false.
   */
  public static boolean isServiceResolvable(Intent intent, Context context) {
    if (context == null) {
      return false;
    }
    try {
      List<ResolveInfo> resolved =
          context.getPackageManager().queryIntentServices(intent, 0);
      return resolved != null && resolved.size() > 0;
    } catch (Throwable t) {
      Logger2.log(TAG + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }
  
  /**
   * Strict comparison: at exactly expireTime the method still returns false.
   */
  public static boolean isExpired() {
    return System.currentTimeMillis() > PushConfig.expireTime;
  }
  
  /**
   * Calls the notification manager's enable-check method reflectively by decoded name, looking it
   * up only among methods declared on NotificationManager. If the method is absent, as on older
   * platform levels, or anything else fails, the method returns true, so an unknown state counts
   * as enabled.
   */
  public static boolean notificationsEnabled(Context context) {
    try {
      NotificationManager notificationMgr =
          (NotificationManager) context.getSystemService(
              StringDecoder.decode("").intern());
      String methodName = StringDecoder.decode("").intern();
      Method areNotificationsEnabledMethod =
          NotificationManager.class.getDeclaredMethod(methodName);

      boolean enabled = (Boolean) areNotificationsEnabledMethod.invoke(notificationMgr);
      return enabled;
    } catch (Throwable t) {
      return true;
    }
  }
  
  /**
   * True when the intent resolves to at least one activity. A null intent or context, no match or
   * a thrown error gives false.
   */
  public static boolean canResolveActivity(Intent intent, Context context) {
    if (intent != null && context != null) {
      try {
        List<ResolveInfo> activities =
            context.getPackageManager().queryIntentActivities(intent, 0);
        if (activities != null && activities.size() > 0) {
          return true;
        }
      } catch (Throwable t) {
        return false;
      }
    }
    return false;
  }
  
  /**
   * Splits the configured prefix list on a decoded separator and returns true for the first prefix
   * the value starts with. An empty list or the decoded sentinel value gives false. A null value
   * throws inside the try and also gives false.
   */
  public static boolean matchesPrefixList(String value) {
    try {
      if (TextUtils.isEmpty(PushConfig.prefixList)
          || StringDecoder.decode("").intern().equals(PushConfig.prefixList)) {
        return false;
      }

      List<String> prefixes = Arrays.asList(PushConfig.prefixList.split(StringDecoder.decode("").intern()));
      if (prefixes.isEmpty()) {
        return false;
      }
      for (String prefix : prefixes) {
        if (value.startsWith(prefix)) {
          return true;
        }
      }
    } catch (Throwable t) {
      return false;
    }
    return false;
  }
  
  /**
   * Like matchesPrefixList, but tests containment of each keyword rather than a prefix, and
   * returns false at once for an empty or null value.
   */
  public static boolean matchesContainsList(String value) {
    try {
      if (TextUtils.isEmpty(value) || TextUtils.isEmpty(PushConfig.keywordList)
          || StringDecoder.decode("").intern()
              .equals(PushConfig.keywordList)) {
        return false;
      }

      List<String> needles = new ArrayList<>();
      String[] parts = PushConfig.keywordList.split(StringDecoder.decode("").intern());
      needles.addAll(Arrays.asList(parts));

      if (needles.isEmpty()) {
        return false;
      }
      for (String needle : needles) {
        if (value.contains(needle)) {
          return true;
        }
      }
    } catch (Throwable t) {
      return false;
    }
    return false;
  }

  /**
   * True only when the active network exists and is in the CONNECTED state. It logs whether that
   * network is mobile, Wi-Fi or another type. A missing service or any thrown error is logged and
   * gives false.
   */
  public static boolean isNetworkConnected() {
    try {
      ConnectivityManager cm =
          (ConnectivityManager) com.igexin.push.core.PushConfig.appContext.getSystemService(
              StringDecoder.decode("").intern());

      if (cm == null) {
        Logger2.log(TAG + StringDecoder.decode("").intern());
        return false;
      }

      NetworkInfo activeInfo = cm.getActiveNetworkInfo();
      Logger2.log(TAG + StringDecoder.decode("").intern() + activeInfo);

      if (activeInfo == null || activeInfo.getState() != NetworkInfo.State.CONNECTED) {
        Logger2.log(TAG + StringDecoder.decode("").intern());
        return false;
      }

      String networkType =
          activeInfo.getType() == ConnectivityManager.TYPE_MOBILE
              ? StringDecoder.decode("").intern()
              : activeInfo.getType() == ConnectivityManager.TYPE_WIFI
                  ? StringDecoder.decode("").intern()
                  : StringDecoder.decode("").intern();

      Logger2.log(TAG + networkType + StringDecoder.decode("").intern());
      return true;
    } catch (Throwable t) {
      Logger2.log(TAG + StringDecoder.decode("").intern() + t.toString());
      return false;
    }
  }
  
  /**
   * Sets wifiState to 1 when the Wi-Fi network is connected or still connecting, and to 0
   * otherwise. Nothing here catches exceptions, so any failure goes to the caller and leaves
   * wifiState unchanged.
   */
  public static void updateNetworkState() {
    ConnectivityManager cm =
        (ConnectivityManager) com.igexin.push.core.PushConfig.appContext.getSystemService(
            StringDecoder.decode("").intern());

    NetworkInfo.State state =
        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    if (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING) {
      com.igexin.push.core.PushConfig.wifiState = 0;
      return;
    }
    com.igexin.push.core.PushConfig.wifiState = 1;
  }
  
  /**
   * Uses the launch intent as the test, so an installed package without a launchable activity
   * counts as not installed.
   */
  public static boolean isPackageInstalled(String packageName) {
    try {
      Intent intent = com.igexin.push.core.PushConfig.appContext.getPackageManager()
          .getLaunchIntentForPackage(packageName);
      return intent != null;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Each entry has the form brand, second separator, minimum SDK, separator, maximum SDK. The
   * brand is the text before the first second separator, and the range is everything after that
   * one character. The method returns true for the first entry whose brand equals Build.BRAND
   * ignoring case and whose range contains SDK_INT inclusively. Entries without both separators,
   * or without exactly two range parts, are skipped. Because the catch wraps the whole loop, an
   * unparsable number ends the scan with false.
   */
  public static boolean matchesDeviceSdkRange() {
    String separator = StringDecoder.decode("").intern();
    String separator2 = StringDecoder.decode("").intern();
    String decrypted = PushConfig.brandSdkRanges;

    if (TextUtils.isEmpty(decrypted)) {
      return false;
    }
    try {
      String[] entries = decrypted.split(StringDecoder.decode("").intern());
      for (String entry : entries) {
        if (!entry.contains(separator2) || !entry.contains(separator)) {
          continue;
        }
        String brandName = entry.substring(0, entry.indexOf(separator2));
        String range = entry.substring(entry.indexOf(separator2) + 1);
        String[] rangeParts = range.split(separator);

        if (rangeParts.length != 2) {
          continue;
        }

        int minSdk = Integer.parseInt(rangeParts[0]);
        int maxSdk = Integer.parseInt(rangeParts[1]);

        if (!Build.BRAND.equalsIgnoreCase(brandName)) {
          continue;
        }
        if (Build.VERSION.SDK_INT < minSdk
            || Build.VERSION.SDK_INT > maxSdk) {
          continue;
        }

        return true;
      }
    } catch (Throwable t) {
      // failure silently
    }
    return false;
  }
  
  /**
   * Each rule has four fields: brand, minimum SDK, device keywords and two boolean flags. The
   * first rule whose brand and SDK match and whose keyword field is either the decoded wildcard or
   * contained in the lower-cased device name decides the result through matchesCondition with op.
   * An empty rule string or the decoded sentinel gives true, and so does a rule set where nothing
   * matches. Any parse error gives false.
   */
  public static boolean matchesDeviceRule(String op) {
    String fieldSeparator = StringDecoder.decode("").intern();
    try {
      String ruleStr = PushConfig.deviceRules;
      if (TextUtils.isEmpty(ruleStr) || StringDecoder.decode("").intern()
          .equalsIgnoreCase(ruleStr)) {
        return true;
      }

      String[] rules = ruleStr.split(StringDecoder.decode("").intern());
      if (rules.length > 0) {
        String deviceBrand = Build.BRAND;
        int deviceSdk = Build.VERSION.SDK_INT;
        String deviceName = DeviceUtils.getDeviceName().toLowerCase();

        for (String rule : rules) {
          String[] fields = rule.split(StringDecoder.decode("").intern());

          if (fields.length != 4) {
            continue;
          }

          String ruleBrand = fields[0];
          int ruleSdk = Integer.parseInt(fields[1]);
          String deviceSubstring = fields[2];
          // The same decoded separator splits both the flag pair and the device keyword list.
          String[] conditions = fields[3].split(fieldSeparator);

          boolean brandMatch = deviceBrand.equalsIgnoreCase(ruleBrand);
          boolean sdkMatch = deviceSdk >= ruleSdk;

          if (!brandMatch || !sdkMatch || conditions.length != 2) {
            continue;
          }

          // Boolean.parseBoolean gives false for anything other than a case-insensitive "true", so
          // malformed flags act as false instead of failing.
          boolean hasFeature = Boolean.parseBoolean(conditions[0]);
          boolean topVisible  = Boolean.parseBoolean(conditions[1]);

          if (StringDecoder.decode("").intern()
              .equals(deviceSubstring)) {
            return matchesCondition(hasFeature, topVisible, op);
          }

          String[] deviceKeywords =
              deviceSubstring.split(fieldSeparator);
          if (deviceKeywords.length > 0) {
            for (String keyword : deviceKeywords) {
              if (deviceName.contains(keyword.toLowerCase())) {
                return matchesCondition(hasFeature, topVisible, op);
              }
            }
          } else {
            continue;
          }
        }
      }
    } catch (Throwable t) {
      return false;
    }
    return true;
  }
  
  /**
   * Reports whether the active network is Wi-Fi. A null service is not caught and will throw to
   * the caller.
   */
  public static boolean isWifi() {
    ConnectivityManager cm =
        (ConnectivityManager) com.igexin.push.core.PushConfig.appContext.getSystemService(
            StringDecoder.decode("").intern());
    NetworkInfo activeInfo = cm.getActiveNetworkInfo();

    return activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
  }
  
  public static void updateScreenState() {
    PowerManager pm =
        (PowerManager) com.igexin.push.core.PushConfig.appContext.getSystemService(
            StringDecoder.decode("").intern());
    // Stores 1 when the screen is on and 0 otherwise, using the legacy isScreenOn call.
    com.igexin.push.core.PushConfig.screenState = pm.isScreenOn() ? 1 : 0;
  }
  
  /**
   * Compares the current time with a fixed epoch-millisecond constant, inclusive at that exact
   * instant.
   */
  public static boolean hasPassedCutoffDate() {
    return System.currentTimeMillis() >= 1182566108138L;
  }
  
  /**
   * Verifies the manifest declarations the push SDK needs, throwing GetuiPushException at the
   * first problem. A null context always throws. For a non-debuggable app every other check is
   * skipped and the method returns normally. The checks run in a fixed order, so only the earliest
   * failure is reported.
   */
  public static void verifyManifest(Context context)
      throws GetuiPushException {
    if (context == null) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    // The debuggable flag is read from the application context, which also becomes the value held
    // in debuggableCache.
    context = context.getApplicationContext();
    if (!isDebuggable(context)) {
      return;
    }

    if (!checkNativeLibrary(context)) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    // Only NameNotFoundException is swallowed here, so a GetuiPushException thrown inside this
    // block still reaches the caller. Passing requires at least one of the two meta-data keys to
    // be non-empty.
    try {
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (appInfo != null && appInfo.metaData != null) {
        if (TextUtils.isEmpty(appInfo.metaData.getString(StringDecoder.decode("").intern()))
            && TextUtils.isEmpty(appInfo.metaData.getString(StringDecoder.decode("").intern()))) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
      } else {
        throw new GetuiPushException(StringDecoder.decode("").intern());
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    List<ResolveInfo> services = context.getPackageManager()
        .queryIntentServices(new Intent(context, PushService.class), 0);
    // Only the first resolved entry is checked, and only its process-name suffix.
    if (services != null && services.size() != 0) {
      ServiceInfo serviceInfo = services.get(0).serviceInfo;
      if (serviceInfo != null) {
        String pushProcessSuffix = StringDecoder.decode("").intern();
        if (!serviceInfo.processName.endsWith(pushProcessSuffix)) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
      }
    } else {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    // GActivity verification
    List<ResolveInfo> gActivityMatches = context.getPackageManager()
        .queryIntentActivities(new Intent(context, GActivity.class), 0);
    // GActivity must run in a process with the required suffix, use the translucent no-title theme
    // and be exported. A resolved entry with null activityInfo passes without checks.
    if (gActivityMatches != null && gActivityMatches.size() != 0) {
      ActivityInfo activityInfo = gActivityMatches.get(0).activityInfo;
      if (activityInfo != null) {
        String gProcessSuffix = StringDecoder.decode("").intern();

        if (!activityInfo.processName.endsWith(gProcessSuffix)) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!activityInfo.exported) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
      }
    } else {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    // PushActivity verification
    List<ResolveInfo> activityMatches = context.getPackageManager()
        .queryIntentActivities(new Intent(context, PushActivity.class), 0);
    // PushActivity gets the same process and theme checks as GActivity, but it is not required to
    // be exported.
    if (activityMatches != null && activityMatches.size() != 0) {
      ActivityInfo activityInfo = activityMatches.get(0).activityInfo;
      if (activityInfo != null) {
        String pushActivityProcessSuffix = StringDecoder.decode("").intern();
        if (!activityInfo.processName.endsWith(pushActivityProcessSuffix)) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
      }
    } else {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    List<ResolveInfo> receivers = context.getPackageManager()
        .queryBroadcastReceivers(new Intent(context, PushReceiver.class), 0);
    if (receivers == null || receivers.size() == 0) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    // Permission verification
    try {
      // All six decoded permissions must appear among the requested permissions, and an empty list
      // fails at once. If the package is not found, this whole block is skipped.
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
      if (packageInfo != null) {
        String[] requestedPermissions = packageInfo.requestedPermissions;
        if (requestedPermissions == null || requestedPermissions.length == 0) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        List<String> permissions = Arrays.asList(requestedPermissions);
        if (!permissions.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permissions.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permissions.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permissions.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permissions.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (!permissions.contains(StringDecoder.decode("").intern())) {
          throw new GetuiPushException(StringDecoder.decode("").intern());
        }
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    // PushService registration verification
    ServiceInfo serviceInfo = (ServiceInfo) ComponentHelper.findService(context, PushService.class).first;

    if (serviceInfo == null) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    if (!serviceInfo.processName.endsWith(StringDecoder.decode("").intern())) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    if (!serviceInfo.exported) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
    if (!TextUtils.isEmpty(serviceInfo.permission)) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }

    // For GTIntentService only its presence is checked; none of its attributes are inspected.
    serviceInfo = (ServiceInfo) ComponentHelper.findService(context, GTIntentService.class).first;

    if (serviceInfo == null) {
      throw new GetuiPushException(StringDecoder.decode("").intern());
    }
  }
}
