/*
 * Static helpers for device and app state and for byte conversion. toBytes and deserialize form a
 * pair: toBytes puts one type byte in front (1 for a parceled object or ParcelableList, 0 for Java
 * serialization), and deserialize strips that byte, dispatches on it, and unwraps a ParcelableList
 * back into its item list. Other helpers query telephony, connectivity, activity and package
 * services, run shell commands, and read or write files. Many of them catch failures, log them
 * through LogUtils and return a default instead of throwing.
 */
package com.getui.gtc.dim.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SystemUtils {

    // 前缀 -> 对应结果
    private static final Map<String, String> prefixMap = new HashMap<String, String>() {
        {
            // The anonymous HashMap subclass fills itself in this initializer, and each decoded
            // value is reused for the keys that follow it, so several prefixes map to the same
            // result.
            String firstKey = StringDecoder._se_v1("").intern();
            String firstValue = StringDecoder._se_v1("").intern();
            put(firstKey, firstValue);
            put(StringDecoder._se_v1("").intern(), firstValue);
            put(StringDecoder._se_v1("").intern(), firstValue);
            put(StringDecoder._se_v1("").intern(), firstValue);
            String secondKey = StringDecoder._se_v1("").intern();
            String secondValue = StringDecoder._se_v1("").intern();
            put(secondKey, secondValue);
            put(StringDecoder._se_v1("").intern(), secondValue);
            put(StringDecoder._se_v1("").intern(), secondValue);
            String thirdKey = StringDecoder._se_v1("").intern();
            String thirdValue = StringDecoder._se_v1("").intern();
            put(thirdKey, thirdValue);
            put(StringDecoder._se_v1("").intern(), thirdValue);
            put(StringDecoder._se_v1("").intern(), thirdValue);
            put(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            put(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    };

    /**
     * Calls a TelephonyManager method by name with one int slot argument, taking its parameter
     * types from findParameterTypes. For example, index 0 invokes methodName(0). A negative index,
     * a null service, or a matched signature that does not accept a single int gives null.
     */
    @MutableMethod(name = "imei,imsi,iccid")
    public static Object getSimInfo(int index, String methodName, Context context) {
        Object result = null;
        try {
            TelephonyManager t = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (t != null && index >= 0) {
                Class[] parameterTypes = findParameterTypes(methodName);
                // getMethod searches the public methods of the runtime class, including inherited
                // ones, while the parameter types come from TelephonyManager's own declared
                // methods.
                Method method = t.getClass().getMethod(methodName, parameterTypes);
                result = method.invoke(t, index);
            }
        } catch (Throwable e) {
            LogUtils.warn(e);
        }

        return result;
    }

    // 按低字节在前的顺序拼接 int 的四个字节
    public static String joinIntBytes(int i) {
        String separator = StringDecoder._se_v1("").intern();
        // Example: 0x0100A8C0 gives 192, 168, 0, 1 joined by the separator. The last & 0xFF
        // removes the sign bits that >> copies in for negative values.
        return (i & 0xFF) + separator + ((i >> 8) & 0xFF) + separator + ((i >> 16) & 0xFF) + separator + (i >> 24 & 0xFF);
    }

    /**
     * Returns the value of the first key the text starts with, or the decoded default when text is
     * empty or nothing matches. HashMap iteration order is unspecified, so when several keys
     * match, the code does not fix which value is returned.
     */
    public static String lookupByPrefix(String text) {
        String res = StringDecoder._se_v1("").intern();

        try {
            if (TextUtils.isEmpty(text)) {
                return res;
            }

            Set<Map.Entry<String, String>> entrySet = prefixMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                if (text.startsWith(key)) {
                    String value = entry.getValue();
                    res = value;
                    break;
                }
            }
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        return res;
    }

    /**
     * Runs the decoded prefix, a decoded second part and cmd as one command, then joins every
     * stdout line with no separator; output lines "a" and "b" give "ab". Any Exception, even one
     * raised partway through reading, replaces the whole result with def.
     */
    public static String execForOutput(String cmd, String def) {
        String cmdRes = "";

        StringBuilder b = new StringBuilder(StringDecoder._se_v1("").intern());
        b.append(StringDecoder._se_v1("").intern()).append(cmd);

        try {
            Process p = Runtime.getRuntime().exec(b.toString());
            String line = "";
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream())
            );

            while ((line = reader.readLine()) != null) {
                cmdRes += line;
            }

        } catch (Exception e) {
            cmdRes = def;
        }

        return cmdRes;
    }

    /**
     * Empty data throws ArrayIndexOutOfBoundsException at data[0], and an unknown type byte throws
     * RuntimeException. Type 0 returns null if Java deserialization fails, because
     * deserializeObject swallows the error.
     */
    public static Object deserialize(byte[] data) throws Exception {
        // 首字节为类型标记：0 为 Serializable，1 为 Parcelable
        byte type = data[0];
        byte[] remainder = new byte[data.length - 1];
        System.arraycopy(data, 1, remainder, 0, data.length - 1);
        Object res = null;

        switch (type) {
            case 0:
                res = deserializeObject(remainder);
                break;

            case 1:
                Object o = unmarshallParcelable(remainder);
                res = o instanceof ParcelableList ? ((ParcelableList) o).items : o;
                break;

            default:
                throw new RuntimeException(StringDecoder._se_v1("")
                        .intern());
        }

        return res;
    }

    /**
     * True only when there is an active network and it reports available. A null
     * ConnectivityManager throws inside the try and yields false.
     */
    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkActive")
    public static boolean isNetworkActive(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = info != null && info.isAvailable();
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        return result;
    }

    /**
     * 如果权限未授予，或判断过程抛异常且默认结果为 false，则会抛出 IllegalStateException
     *
     * @param context    环境
     * @param permission 需要检测的权限
     * @param defRes     默认结果
     */
    public static void requirePermission(Context context, String permission, boolean defRes) {
        // 检测权限
        boolean permissionGranted = defRes;

        // If the check itself throws, permissionGranted keeps defRes, so defRes decides whether
        // the caller continues or gets the exception.
        try {
            permissionGranted = context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        if (!permissionGranted) {
            StringBuilder b = new StringBuilder(StringDecoder._se_v1("").intern()).append(permission)
                    .append(StringDecoder._se_v1("").intern());
            String s = b.toString();
            throw new IllegalStateException(s);
        }
    }

    /**
     * Unlike requirePermission, a failing check counts as granted here; only a completed check
     * that does not return PERMISSION_GRANTED gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean permissionGranted = true;

        try {
            permissionGranted = context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        return permissionGranted;
    }

    /**
     * Copies data into targetFile in 521-byte chunks, replacing any earlier content. Null data
     * returns false without opening the file. Empty data leaves a zero-length file and returns
     * true. I/O errors propagate after both streams are closed.
     */
    public static boolean writeBytes(byte[] data, File targetFile) throws Exception {
        if (null == data) {
            return false;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new ByteArrayInputStream(data);
            outputStream = new FileOutputStream(targetFile);

            int len = -1;
            byte[] ba = new byte[521];

            while ((len = inputStream.read(ba)) != -1) {
                outputStream.write(ba, 0, len);
            }

            outputStream.flush();
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }

        return true;
    }

    // 执行命令并逐行解析输出，第 0 列与 key 相同时返回第 4 列
    public static String lookupFromCommandOutput(String key) {
        // An empty key, or one equal (ignoring case) to a decoded sentinel, returns "" without
        // running the command.
        if (TextUtils.isEmpty(key) || StringDecoder._se_v1("").intern().equalsIgnoreCase(key)) {
            return "";
        }

        String result = "";

        Process p = null;
        BufferedReader bfr = null;
        int count = 0; // 已匹配的行数

        try {
            p = Runtime.getRuntime().exec(StringDecoder._se_v1("").intern());
            InputStreamReader isr = new InputStreamReader(p.getInputStream());
            bfr = new BufferedReader(isr);
            String line = "";

            while ((line = bfr.readLine()) != null) {
                try {
                    // A line is kept only if it has at least one of two decoded markers and lacks
                    // a third.
                    if ((!line.contains(StringDecoder._se_v1("").intern())
                            && !line.contains(StringDecoder._se_v1("").intern()))
                            || line.contains(StringDecoder._se_v1("").intern())) {
                        continue;
                    }

                    String[] temp = line.split(StringDecoder._se_v1("").intern());
                    // Rows with fewer than six columns are skipped before count is touched, so
                    // they do not count toward the limit.
                    if (temp.length < 6) {
                        continue;
                    }

                    // count is compared before it is incremented, so up to 257 qualifying rows are
                    // checked; the 258th ends the loop with the result still "".
                    if (count++ > 256) {
                        break;
                    }

                    // replaceAll treats the decoded pattern as a regular expression and removes
                    // its matches from column 4.
                    String value = temp[4].replaceAll(StringDecoder._se_v1("").intern(), "");
                    if (key.equalsIgnoreCase(temp[0])) {
                        result = value;
                        break;
                    }
                } catch (Throwable t) {
                    LogUtils.warn(t);
                }
            }
        } catch (Throwable t) {
            LogUtils.warn(t);
        } finally {
            // Runs whether or not a match was found: the reader is closed first, then the process
            // is destroyed.
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (IOException e) {
                    LogUtils.warn(e);
                }
            }

            if (p != null) {
                try {
                    p.destroy();
                } catch (Throwable t) {
                    LogUtils.warn(t);
                }
            }
        }

        return result;
    }

    /**
     * Looks for a running process whose name equals the package name exactly and whose importance
     * is IMPORTANCE_FOREGROUND, so a separately named process of the app does not count. A null
     * list returns false, and failures are logged as errors rather than warnings.
     */
    public static boolean isAppInForeground(Context context) {
        boolean foreground = false;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
                if (appProcessInfos == null) {
                    return false;
                }

                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                    if (appProcessInfo.processName.equals(context.getPackageName())
                            && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        foreground = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.error(e);
        }

        return foreground;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isWifiNetwork(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        return result;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isMobileNetwork(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        return result;
    }

    /**
     * Reads the whole file into memory through 521-byte reads; an empty file yields a zero-length
     * array. A missing or unreadable file throws after both streams are closed.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] data = null;

        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();

            int len = -1;
            byte[] ba = new byte[521];

            while ((len = inputStream.read(ba)) != -1) {
                outputStream.write(ba, 0, len);
            }

            outputStream.flush();
            data = outputStream.toByteArray();
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }

        return data;
    }

    /**
     * A Parcelable is parceled directly. A non-empty List is wrapped in a ParcelableList when
     * element 0 is Parcelable, and only element 0 is checked. Everything else, including an empty
     * List, is serialized if it is Serializable and otherwise raises IllegalArgumentException
     * naming its class. A null o throws NullPointerException at getClass().
     */
    public static byte[] toBytes(Object o) throws Exception {
        if (o instanceof Parcelable) {
            return parcelableToBytes((Parcelable) o);
        } else if (o instanceof List) {
            List list = (List) o;
            if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
                return parcelableToBytes(new ParcelableList(list));
            }
        }

        if (o instanceof Serializable) {
            return serializableToBytes((Serializable) o);
        }

        StringBuilder b = new StringBuilder(StringDecoder._se_v1("").intern()).append(o.getClass().getName());
        String s = b.toString();
        throw new IllegalArgumentException(s);
    }

    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            // The flag value 132 is passed unchanged as the PackageManager flags. An unknown
            // package or any other failure is logged and returns null.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 132);
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        return packageInfo;
    }

    private static Object deserializeObject(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ObjectInputStream ois = null;
        Object obj = null;

        try {
            // Any read failure is logged and leaves obj null, so callers get null instead of an
            // exception.
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
        } catch (Throwable e) {
            LogUtils.warn(e);
        } finally {
            try {
                bis.close();
            } catch (Throwable t1) {
                // ignore
            }

            if (null != ois) {
                try {
                    ois.close();
                } catch (Throwable t2) {
                }
            }
        }

        return obj;
    }

    private static byte[] parcelableToBytes(Parcelable p) {
        Parcel parcel = null;

        try {
            parcel = Parcel.obtain();
            // writeParcelable writes the class name before the object's own data, which lets
            // unmarshallParcelable rebuild the same type.
            parcel.writeParcelable(p, 0);
            byte[] data = parcel.marshall();

            byte[] session = new byte[data.length + 1];
            // Type byte 1 tells deserialize to take the Parcelable path.
            session[0] = 1;
            System.arraycopy(data, 0, session, 1, data.length);
            return session;
        } finally {
            if (null != parcel) {
                // Recycling in finally returns the Parcel to the pool even if marshalling throws.
                parcel.recycle();
            }
        }
    }

    private static Object unmarshallParcelable(byte[] data) {
        Parcel parcel = null;

        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it must be rewound before
            // reading. The app context's class loader is used to find the class named in the data,
            // such as ParcelableList.
            parcel.setDataPosition(0);
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
    }

    private static byte[] serializableToBytes(Serializable object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] data = baos.toByteArray();

            byte[] session = new byte[data.length + 1];
            // Type byte 0 sends these bytes to the Java deserialization path; a
            // NotSerializableException from writeObject propagates to the caller.
            session[0] = 0;
            System.arraycopy(data, 0, session, 1, data.length);
            return session;
        } finally {
            try {
                baos.close();
            } catch (Throwable t1) {
            }

            if (null != oos) {
                try {
                    oos.close();
                } catch (Throwable t2) {
                }
            }
        }
    }

    /**
     * Returns the parameter types of the first declared TelephonyManager method with this name
     * that takes any parameters. If only parameterless overloads match, the last one's empty array
     * is kept. No match returns null, which getMethod treats as no parameters.
     */
    @MutableMethod(name = "imei,imsi,iccid")
    private static Class[] findParameterTypes(String method) {
        Class[] clz = null;

        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (method.equals(methods[i].getName())) {
                    clz = methods[i].getParameterTypes();
                    if (clz.length > 0) {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.warn(t);
        }

        return clz;
    }
}
