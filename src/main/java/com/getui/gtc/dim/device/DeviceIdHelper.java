/*
 * Picks one IdSupplier per process in a static initializer, based on the upper-cased
 * Build.MANUFACTURER, and exposes it through static isSupported and getOaid wrappers that catch
 * every Throwable. Suppliers get the id in one of three ways: binding a service and sending a
 * Binder transaction (BaseIdProvider, IdServiceConnection and IdInterfaceProxy), querying a
 * ContentProvider (UriIdProvider and its subclasses), or reflectively calling a method on a class
 * loaded by name (ReflectionIdProvider). On the Binder path, isLimited must run before getOaid: it
 * creates the connection, binds and waits for the binder, and getOaid sends no request until then.
 * The helper's getOaid also needs appContext set and initialized true, and neither is assigned in
 * this class. Ids are cached in static fields, so the first non-empty one is reused afterwards.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device identifier through the supplier chosen for the device manufacturer.
 */
public class DeviceIdHelper {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private volatile static DeviceIdHelper instance;
    public static ThreadPoolExecutor executor;
    /**
     * Passed to the supplier. While it is null, isSupported returns false and getOaid returns
     * null.
     */
    public static Context appContext;
    public static boolean enabled;

    private IdMarker supplierMarker = null;
    /**
     * Gates only getOaid. isSupported does not consult it.
     */
    public static boolean initialized;
    /**
     * Assigned once, by the static initializer. It is null when the manufacturer matches no case,
     * and then both wrappers report false or null.
     */
    public static final IdSupplier provider;

    public interface IdMarker {
    }

    public interface IdSupplier {

        boolean isSupported(Context context);

        String getOaid(Context context);

        boolean isLimited(Context context);
    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating one.
     */
    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceIdHelper.class) {
                if (instance == null)
                    instance = new DeviceIdHelper();
            }
        }
        return instance;
    }

    public static boolean isSupported() {
        boolean result = false;
        try {
            // Short-circuit order keeps a null context or provider from reaching the supplier.
            // Anything the supplier throws leaves the result false.
            result = appContext != null
                    && provider != null
                    && provider.isSupported(appContext);
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static String getOaid() {
        String oaid = null;
        try {
            if (appContext != null
                    && provider != null
                    && initialized) {
                // Any Throwable from the supplier is swallowed, and null is returned.
                oaid = provider.getOaid(appContext);
            }
        } catch (Throwable ignored) {
        }
        return oaid;
    }

    /**
     * Binder supplier with package, class and descriptor but no action, so isLimited binds an
     * explicit component. It uses transaction code 1 from the base class.
     */
    public static final class DefaultServiceProvider extends BaseIdProvider {

        public DefaultServiceProvider() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern());
        }
    }

    /**
     * Configured like DefaultServiceProvider: explicit component, no action, and transaction code
     * 1.
     */
    public static final class ServiceProviderTypeOne extends BaseIdProvider {

        public ServiceProviderTypeOne() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern());
        }
    }

    /**
     * Explicit component with no action. It overrides the transaction code to 2.
     */
    public static final class ServiceProviderTypeTwo extends BaseIdProvider {

        public ServiceProviderTypeTwo() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern());
        }

        @Override
        public int getIdType() {
            return 2;
        }
    }

    /**
     * No class name, so isLimited targets the service by package plus action instead of by
     * component. Transaction code 1.
     */
    public static final class ServiceProviderTypeThree extends BaseIdProvider {

        public ServiceProviderTypeThree() {
            super(StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

    /**
     * All four values set, so the intent carries both an explicit component and an action.
     * Transaction code 2.
     */
    public static final class ServiceProviderTypeFour extends BaseIdProvider {

        public ServiceProviderTypeFour() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        @Override
        public int getIdType() {
            return 2;
        }
    }

    public static class BaseIdProvider implements IdSupplier {

        /**
         * The supported flag and its checked marker are static, so every instance and subclass
         * shares one cached answer.
         */
        private static boolean supportedFlag;
        private static boolean checked;
        private static String cachedOaid;
        /**
         * A single-count latch shared by all instances. After the first onServiceConnected counts
         * it down, every later await returns immediately.
         */
        private static final CountDownLatch latch = new CountDownLatch(1);
        private String packageName;
        private String className;
        private String action;
        private String interfaceDescriptor;
        /**
         * Created lazily by isLimited. Until then getOaid skips the request and returns whatever
         * is cached, initially null.
         */
        private IdServiceConnection connection;


        public BaseIdProvider(String packageName, String className, String action, String interfaceDescriptor) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
            this.interfaceDescriptor = interfaceDescriptor;
        }

        /**
         * The three hooks below feed sendRequest. The base versions return null, and sendRequest
         * skips empty arguments, so base requests carry only the interface token.
         */
        public String getPackageName(Context context) {
            return null;
        }

        public String getAlgorithm() {
            return null;
        }

        public String getSignatureHash(Context context) {
            return null;
        }

        @Override
        public boolean isSupported(Context context) {
            // Serves the cached answer only once a pre-P or null-input path has stored it.
            if (checked)
                return supportedFlag;

            boolean result = false;

            // A null context or empty package name stores false and marks the check done.
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo info;
                try {
                    info = context.getPackageManager().getPackageInfo(packageName, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // On API 28 and above the result is returned directly, without setting
                        // checked, so the package lookup repeats on each call.
                        return info != null && info.getLongVersionCode() >= 1;
                    }
                } catch (Throwable ignored) {
                    // A missing package, or any other failure, returns false without caching.
                    return false;
                }
                // The pre-P path caches true only for versionCode above zero.
                if (info != null && info.versionCode > 0) {
                    result = true;
                }
            }
            supportedFlag = result;
            checked = true;
            return supportedFlag;
        }

        /**
         * Used as the Binder transaction code in sendRequest. Two subclasses override it to 2.
         */
        public int getIdType() {
            return 1;
        }

        /**
         * @param context 上下文实例
         * @return id oaid
         */
        @Override
        public String getOaid(Context context) {
            // A request goes out only when nothing is cached and isLimited has already created the
            // connection. The proxy stays null until bind got a binder within its wait.
            if (TextUtils.isEmpty(cachedOaid) && connection != null) {
                IdInterfaceProxy proxy = connection.proxy;
                if (proxy != null) {
                    try {
                        // sendRequest returns "" on failure, which leaves the cache empty, so the
                        // next call asks the service again.
                        cachedOaid = proxy.sendRequest(getPackageName(context), getSignatureHash(context), getAlgorithm(), getIdType());
                        if (!TextUtils.isEmpty(cachedOaid)) {
                            // the service is no longer needed once an id was returned
                            if (connection != null) {
                                // Unbinding leaves the connection and proxy fields set. That is
                                // harmless, because the now non-empty cache makes later calls skip
                                // this block.
                                context.unbindService(connection);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            return cachedOaid;
        }

        @Override
        public boolean isLimited(Context context) {
            // Returns false for a null context or empty package name. Otherwise it returns the
            // bind result, which is true at once if a proxy already exists.
            boolean result = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                if (connection == null) {
                    connection = new IdServiceConnection(interfaceDescriptor, latch);
                }
                Intent intent = new Intent();
                if (TextUtils.isEmpty(className)) {
                    // Without a class name the intent still names a package, because bindService
                    // rejects fully implicit service intents on Android 5.0 and later.
                    intent.setPackage(packageName);
                } else {
                    intent.setComponent(new ComponentName(packageName, className));
                }
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                result = connection.bind(context, intent);
            }
            return result;
        }
    }

    public static class UriIdProvider implements IdSupplier {

        /**
         * The URI is the StringDecoder prefix, then the authority, a separator, then the path.
         */
        private String authority;
        private String path;
        /**
         * Passed in the selectionArgs position of ContentResolver.query. It stays null unless a
         * subclass sets it.
         */
        public String[] projection;

        /**
         * The checked marker is per instance, but resolved and cachedValue are static and shared
         * by all UriIdProvider subclasses.
         */
        public boolean checked = false;
        private static String cachedValue;
        public static boolean resolved;

        public UriIdProvider(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked)
                return resolved;

            // A null context returns false without setting checked, so a later call with a context
            // checks again.
            if (context == null)
                return false;
            try {
                PackageManager pm = context.getPackageManager();
                // resolveContentProvider returns non-null only when a provider for the authority
                // is installed.
                resolved = pm != null && pm.resolveContentProvider(authority, 0) != null;
            } catch (Throwable e) {
                resolved = false;
            }
            checked = true;
            return resolved;
        }

        @Override
        public String getOaid(Context context) {
            // Queries only while the shared cache is empty, so one successful read serves every
            // later call.
            if (TextUtils.isEmpty(cachedValue)) {
                Uri uri = Uri.parse(new StringBuilder(StringDecoder.decode("").intern()).append(authority).append(StringDecoder.decode("").intern()).append(path).toString());
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(uri, null, null, projection, null);
                    if (c != null) {
                        // If the cursor has no rows, getString throws. The catch then leaves the
                        // cache null, and the next call queries again.
                        c.moveToFirst();
                        cachedValue = c.getString(c.getColumnIndex(StringDecoder.decode("").intern()));
                    }
                } catch (Throwable ignored) {
                    cachedValue = null;
                } finally {
                    if (c != null) {
                        // Closed in finally so the cursor is released on success and on failure
                        // alike.
                        c.close();
                    }
                }
            }
            return cachedValue;
        }

        @Override
        public final boolean isLimited(Context context) {
            // Constant true. This supplier has nothing to bind, unlike BaseIdProvider.
            return true;
        }
    }

    /**
     * Turns the asynchronous bindService callback into a blocking result by waiting on the shared
     * latch.
     */
    public static final class IdServiceConnection implements ServiceConnection {

        private IBinder binder;
        private CountDownLatch latch;
        private String descriptor;
        public IdInterfaceProxy proxy;

        public IdServiceConnection(String descriptor, CountDownLatch latch) {
            this.descriptor = descriptor;
            this.latch = latch;
        }

        /**
         * Example: if onServiceConnected arrives after the one-second wait, binder is still null,
         * the proxy stays null, and the bindService result is returned. A later call binds again,
         * finds the latch already at zero and picks up the stored binder.
         */
        public boolean bind(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            if (proxy != null) {
                return true;
            }
            try {
                boolean result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // 同步堵塞获取等待binder写入后再往下走
                latch.await(1, TimeUnit.SECONDS);
                // asInterface returns null while no binder has arrived, which keeps getOaid from
                // sending a request.
                proxy = IdInterfaceProxy.asInterface(binder, descriptor);
                return result;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.binder = binder;
                latch.countDown();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next bind call bind again. The static cachedOaid is not
            // touched.
            binder = null;
            proxy = null;
        }
    }

    /**
     * Client-side Binder proxy that marshals one request against the given interface descriptor.
     */
    public static final class IdInterfaceProxy implements IInterface {

        private IBinder binder;
        private String descriptor;

        private IdInterfaceProxy(IBinder binder, String descriptor) {
            this.binder = binder;
            this.descriptor = descriptor;
        }

        /**
         * queryLocalInterface returns non-null only for a same-process service, and that object is
         * reused only if it is an IdInterfaceProxy. A remote binder is wrapped in a new proxy.
         */
        public static IdInterfaceProxy asInterface(IBinder binder, String descriptor) {
            if (binder == null)
                return null;
            android.os.IInterface iin = binder.queryLocalInterface(descriptor);
            if (iin instanceof IdInterfaceProxy) {
                return ((IdInterfaceProxy) iin);
            }
            return new IdInterfaceProxy(binder, descriptor);
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Only non-empty arguments are written, so a missing package name shifts the hash into the
         * first string slot. Any failure, including a remote exception rethrown by readException,
         * returns "".
         */
        public String sendRequest(String packageName, String signatureHash, String algo, int type) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = "";
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(packageName))
                    data.writeString(packageName);
                if (!TextUtils.isEmpty(signatureHash))
                    data.writeString(signatureHash);
                if (!TextUtils.isEmpty(algo))
                    data.writeString(algo);
                // type is the transaction code, 1 or 2 from getIdType. Flag 0 makes the call
                // synchronous, so a reply is read after it returns.
                binder.transact(type, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable ignored) {
            } finally {
                try {
                    // Recycling in finally returns both parcels to the pool even when the
                    // transaction throws.
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                }
            }
            return result;
        }
    }

    /**
     * Sends the caller's own package name, a hex digest of its first signing certificate and an
     * algorithm string, all taken from the three hooks.
     */
    public static final class PackageSignatureProvider extends BaseIdProvider {

        private String packageName2;
        private String signatureHash;

        public PackageSignatureProvider() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        @Override
        public String getPackageName(Context context) {
            // Cached after the first call. A null context throws, which getOaid catches.
            if (TextUtils.isEmpty(packageName2)) {
                packageName2 = context.getPackageName();
            }
            return packageName2;
        }

        @SuppressLint("PackageManagerGetSignatures")
        @Override
        public String getSignatureHash(Context context) {
            if (TextUtils.isEmpty(signatureHash)) {
                try {
                    packageName2 = this.getPackageName(context);
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName2, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = info.signatures;
                    if (signatures != null && signatures.length > 0) {
                        byte[] signature = signatures[0].toByteArray();
                        // The digest algorithm name comes from StringDecoder. An unknown name
                        // throws, the hash stays null, and sendRequest then omits it.
                        MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("").intern());
                        byte[] digests = md.digest(signature);
                        StringBuilder tmp = new StringBuilder();
                        for (byte digest : digests) {
                            // OR-ing with 0x100 forces three hex digits, and substring keeps the
                            // last two, zero-padded. Example: byte 0x0A becomes 0x10A, "10a", then
                            // "0a". Byte -1 becomes 0x1FF, "1ff", then "ff".
                            String temp = Integer.toHexString(digest & 0xFF | 0x100).substring(1, 3);
                            tmp.append(temp);
                        }
                        signatureHash = tmp.toString();
                    }
                } catch (Throwable ignored) {
                }
            }
            return signatureHash;
        }

        @Override
        public String getAlgorithm() {
            return StringDecoder.decode("").intern();
        }
    }

    public static final class ContentQueryProvider extends UriIdProvider {

        public ContentQueryProvider() {
            super(StringDecoder.decode("").intern(), "");
        }

        @Override
        public boolean isSupported(Context context) {
            // First tries the inherited provider-resolution check, which also sets checked. If
            // that fails, it falls back to querying a second URI and comparing one column with an
            // expected string.
            if (super.isSupported(context)) {
                resolved = true;
            } else {
                String uri = StringDecoder.decode("").intern();
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(Uri.parse(uri), null, null, new String[]{StringDecoder.decode("").intern()}, null);
                    // A null cursor or empty value returns false without setting checked, so the
                    // check runs again on the next call.
                    if (cursor == null)
                        return false;
                    cursor.moveToFirst();
                    int colIndex = cursor.getColumnIndex(StringDecoder.decode("").intern());
                    if (colIndex >= 0) {
                        String value = cursor.getString(colIndex);
                        if (TextUtils.isEmpty(value))
                            return false;
                        // Supported only when the column value equals the expected string exactly.
                        resolved = StringDecoder.decode("").intern().equals(value);
                    } else {
                        resolved = false;
                    }
                } catch (Throwable e) {
                    resolved = false;
                    return false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            checked = true;
            return resolved;
        }

        @Override
        public String getOaid(Context context) {
            // Sets the selectionArgs value on each call before delegating to the inherited query.
            projection = new String[]{StringDecoder.decode("").intern()};
            return super.getOaid(context);
        }
    }

    /**
     * 反射供应者
     */
    public static final class ReflectionIdProvider implements IdSupplier {

        private Class clazz = null;
        private static String cachedId;

        @SuppressLint("PrivateApi")
        @Override
        public boolean isSupported(Context context) {
            try {
                // Kept in an instance field. If getOaid runs before a successful isSupported,
                // clazz is null, the resulting exception is caught and null is returned.
                clazz = Class.forName(StringDecoder.decode("").intern());
                return true;
            } catch (Throwable ignored) {
            }
            return false;
        }

        @Override
        public String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    Object instance = clazz.newInstance();
                    // String.valueOf turns a null return into the text "null", which is non-empty
                    // and therefore cached.
                    cachedId = String.valueOf(clazz.getMethod(StringDecoder.decode("").intern(), Context.class).invoke(instance, context));
                } catch (Throwable e) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        @Override
        public boolean isLimited(Context context) {
            return true;
        }

    }

    // pick the id supplier by the device manufacturer
    static {
        IdSupplier result;
        String manu = Build.MANUFACTURER.toUpperCase();
        int index = -1;
        // Switching on hashCode first narrows the name to one candidate, and equals confirms it,
        // since different strings can share a hash code.
        switch (manu.hashCode()) {
            case -2053026509:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (manu.equals(StringDecoder.decode("").intern())) {
                    index = 14;
                }
                break;
            // An unmatched manufacturer leaves index at -1, which the second switch turns into a
            // null provider.
            default:
                break;
        }
        // Several indices map to the same supplier type, so distinct manufacturers can share one
        // retrieval method.
        switch (index) {
            case 0:
            case 4:
                result = new ServiceProviderTypeOne();
                break;
            case 1:
                result = new DefaultServiceProvider();
                break;
            case 2:
            case 3:
            case 11:
                result = new ReflectionIdProvider();
                break;
            case 5:
                result = new ServiceProviderTypeFour();
                break;
            case 6:
            case 8:
                result = new UriVariantProvider();
                break;
            case 7:
                result = new PackageSignatureProvider();
                break;
            case 9:
            case 13:
            case 14:
                result = new ServiceProviderTypeThree();
                break;
            case 10:
                result = new ContentQueryProvider();
                break;
            case 12:
                result = new ServiceProviderTypeTwo();
                break;
            default:
                result = null;
                break;
        }
        // The only assignment of the final provider field.
        provider = result;
    }

    /**
     * UriIdProvider with a fixed authority and path. Its projection is never set, so the query
     * passes null selectionArgs.
     */
    public static final class UriVariantProvider extends UriIdProvider {
        public UriVariantProvider() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

}
