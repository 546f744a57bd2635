/*
 * Turns the application's manifest meta-data into ManifestModule instances. loadComponents reads
 * the meta-data bundle of this package, keeps each key whose value equals a fixed string, and
 * hands that key to newInstance as a class name. newInstance loads the class, calls its
 * no-argument constructor and returns the object only if it is a ManifestModule. Every failure
 * along the way is rethrown as an unchecked exception, and an application without meta-data yields
 * an empty list.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class MetadataLoader {
    public final Context context;

    public MetadataLoader(Context context) {
        this.context = context;
    }

    public final ApplicationInfo getApplicationInfo() throws PackageManager.NameNotFoundException {
        // 128 is PackageManager.GET_META_DATA; without it the returned ApplicationInfo has
        // metaData left null.
        return this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128);
    }

    public static ManifestModule newInstance(String str) {
        try {
            Object newInstance = null;
            Class<?> cls = Class.forName(str);
            try {
                newInstance = cls.getDeclaredConstructor().newInstance();
            } catch (InstantiationException e) {
                // throwInstantiation always throws, so with any of these four exceptions control
                // never reaches the instanceof check below.
                throwInstantiation(cls, e);
            } catch (IllegalAccessException e2) {
                throwInstantiation(cls, e2);
            } catch (NoSuchMethodException e3) {
                throwInstantiation(cls, e3);
            } catch (InvocationTargetException e4) {
                throwInstantiation(cls, e4);
            }
            // An object that is not a ManifestModule is rejected with a RuntimeException whose
            // message ends with that object's string form.
            if (newInstance instanceof ManifestModule) {
                return (ManifestModule) newInstance;
            }
            throw new RuntimeException(StringDecoder._se_v1("").intern() + newInstance);
        } catch (ClassNotFoundException e5) {
            // A class name with no loadable class becomes an IllegalArgumentException that wraps
            // the ClassNotFoundException as its cause.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern(), e5);
        }
    }

    /**
     * Declared void but always throws, which lets each catch block above call it with no return
     * statement after it.
     */
    public static void throwInstantiation(Class<?> cls, Exception exception) {
        throw new RuntimeException(StringDecoder._se_v1("").intern() + cls, exception);
    }

    public List<ManifestModule> loadComponents() {
        String tag = StringDecoder._se_v1("").intern();
        // Level 3 is Log.DEBUG; the message is only built and written when that level is enabled
        // for the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, StringDecoder._se_v1("").intern());
        }
        List<ManifestModule> arrayList = new ArrayList<>();
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            // No metadata is not an error: the caller gets an empty, modifiable list.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                if (Log.isLoggable(tag, 3)) {
                    Log.d(tag, StringDecoder._se_v1("").intern());
                }
                return arrayList;
            }
            // Level 2 is Log.VERBOSE, so the whole bundle is printed only at the most detailed
            // level.
            if (Log.isLoggable(tag, 2)) {
                Log.v(tag, StringDecoder._se_v1("").intern() + applicationInfo.metaData);
            }
            for (String str : applicationInfo.metaData.keySet()) {
                // The key is the class name and the value works as a marker; a non-String value
                // never equals the String, so such keys are skipped.
                if (StringDecoder._se_v1("").intern().equals(applicationInfo.metaData.get(str))) {
                    // One bad entry throws out of the loop, so the whole load fails rather than
                    // returning a partial list.
                    arrayList.add(newInstance(str));
                    if (Log.isLoggable(tag, 3)) {
                        Log.d(tag, StringDecoder._se_v1("").intern() + str);
                    }
                }
            }
            if (Log.isLoggable(tag, 3)) {
                Log.d(tag, StringDecoder._se_v1("").intern());
            }
            return arrayList;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(StringDecoder._se_v1("").intern(), e);
        }
    }
}
