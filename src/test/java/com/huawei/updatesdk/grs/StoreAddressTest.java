package com.huawei.updatesdk.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.storage.CacheManager;
import com.pushsdk.OneRowProvider;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreAddressTest {
    /** The store's content provider, for the test: one row with the country under the hidden column name. */
    public static final class CountryProvider extends OneRowProvider {
        public CountryProvider() {
            super("IT");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApplicationWrapper.getInstance().init(context);
        OtaUpdateManager.getInstance().setServiceCountry(null);
    }

    /**
     * The provider's address comes from the routing client for the service country, else from the
     * default; both are looked up by hidden names (""), so the address is empty.
     */
    @Test
    public void addressFromRoutingElseDefault() {
        GrsUrlProvider provider = ProviderRegistry.getProvider("store");
        assertSame(provider, ProviderRegistry.getProvider("store"));
        assertNotSame(ProviderRegistry.getProvider(""), ProviderRegistry.getProvider(""));

        assertEquals("", provider.getUrl(context));
        OtaUpdateManager.getInstance().setServiceCountry("CN");
        assertEquals("", provider.getUrl(context));
    }

    /** A country asked within a day is taken from the cache; an older one is asked again. */
    @Test
    public void refreshCachedForADay() {
        GrsUrlProvider provider = ProviderRegistry.getProvider("store");
        provider.onServerUrlChanged("DE");
        CacheManager.getInstance().putString("DE", "FR");
        CacheManager.getInstance().putLong("DE", System.currentTimeMillis() - 3600000L);
        provider.refreshUrl();
        assertEquals("FR", OtaUpdateManager.getInstance().getServiceCountry());

        OtaUpdateManager.getInstance().setServiceCountry(null);
        CacheManager.getInstance().putLong("DE", System.currentTimeMillis() - 2 * 86400000L);
        provider.refreshUrl();
        // the query's address is a hidden format (""): nothing is asked
        assertEquals(null, OtaUpdateManager.getInstance().getServiceCountry());
    }

    /** The query task reads the country from the store's content provider and caches it. */
    @Test
    public void uriQueryTaskReadsAndCaches() {
        Robolectric.setupContentProvider(CountryProvider.class, "com.example.store.country");
        long before = System.currentTimeMillis();
        String country = new UriQueryTask("content://com.example.store.country/country", "key").doInBackground();
        assertEquals("IT", country);
        assertEquals("IT", OtaUpdateManager.getInstance().getCountryCode());
        assertEquals("IT", CacheManager.getInstance().getString("key"));
        assertTrue(CacheManager.getInstance().getLong("key") >= before);
    }

    /** The verified app is the first one serving the store's intent among the named packages that are installed. */
    @Test
    public void verifyInfoNamesAnInstalledListedPackage() {
        for (String name : new String[] {"a.first", "b.store"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = name;
            resolve.activityInfo.name = name + ".Main";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(""), resolve);
        }
        GrsUrlProvider provider = ProviderRegistry.getProvider("store");
        provider.onServerUrlChanged(null);
        provider.onUrlListReceived(Arrays.asList("c.missing", "b.store"));
        assertEquals("b.store", provider.getCountryCode());
    }
}
