package com.getui.gtc.dim.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    /** The vendor's id service: answers a transaction with the id. */
    static final class IdBinder extends Binder {
        int code;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            reply.writeNoException();
            reply.writeString("service-oaid");
            return true;
        }
    }

    /** The vendor's id provider: one row, its column named as the code names it (""). */
    public static final class IdProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{""});
            cursor.addRow(new Object[]{"provider-oaid"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void suppliersGiveTheIdTheirSourceHolds() {
        Application app = RuntimeEnvironment.getApplication();
        // the manufacturers it knows are hidden (""), so no supplier is picked and there is no id
        DeviceIdHelper.appContext = app;
        DeviceIdHelper.initialized = true;
        assertFalse(DeviceIdHelper.getInstance().isSupported());
        assertNull(DeviceIdHelper.getOaid());
        assertFalse(new DeviceIdHelper.ReflectionIdProvider().isSupported(app));

        // a bound service: isLimited binds it, getOaid transacts
        ComponentName component = new ComponentName("com.vendor.id", "com.vendor.id.IdService");
        IdBinder binder = new IdBinder();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, binder);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        DeviceIdHelper.BaseIdProvider service =
                new DeviceIdHelper.BaseIdProvider("com.vendor.id", "com.vendor.id.IdService", null, "com.vendor.id.IIdService");
        assertTrue(service.isLimited(app));
        assertEquals("service-oaid", service.getOaid(app));
        assertEquals(1, binder.code);
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() == 1);

        // a content provider: the id is read from its row
        Robolectric.setupContentProvider(IdProvider.class, "com.vendor.oaid");
        DeviceIdHelper.UriIdProvider uri = new DeviceIdHelper.UriIdProvider("content://com.vendor.oaid/", "oaid");
        assertEquals("provider-oaid", uri.getOaid(app));
    }
}
