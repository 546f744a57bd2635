package com.huawei.updatesdk.certs;

import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.digest.PackageDigestCache;
import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageFactsTest {

    /**
     * The digest algorithm's name is hidden (""), so a package gets no hash; the framework class
     * that reads signers is named by a hidden name too, so the reader's fallback (no signers) is given.
     */
    @Test
    public void packageHashAndSigners() throws Exception {
        ApplicationWrapper.getInstance().init(RuntimeEnvironment.getApplication());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        assertNull(PackageDigestCache.getInstance().getPackageHash(info));
        info.applicationInfo.sourceDir = "";
        assertNull(PackageDigestCache.getInstance().getPackageHash(info));

        CertificateReader.CertificateInfo signers = CertificateReader.readCertificates(apk);
        assertNull(signers.signerMap);
        assertNull(signers.signers);
    }
}
