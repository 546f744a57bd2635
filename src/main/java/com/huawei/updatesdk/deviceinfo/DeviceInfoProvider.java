/*
 * Supplies fixed device-info values to DeviceInfoBase: a key name and a one-entry list built from
 * constant strings, a type code of 2, a signature looked up through StringHelper, and the build's
 * product name, returned only when ValueVerifier.verify() passes and otherwise empty.
 */
package com.huawei.updatesdk.deviceinfo;

import android.os.Build;

import apkmanager.stringen.v1.H2a8295d5;

import com.huawei.updatesdk.security.check.StringHelper;
import com.huawei.updatesdk.security.check.ValueVerifier;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoProvider extends DeviceInfoBase {
    @Override
    public String getKeyName() {
        return H2a8295d5._se_v1("").intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getSignature() {
        return StringHelper.get(H2a8295d5._se_v1("").intern(), "");
    }

    @Override
    public String getProductModel() {
        if (ValueVerifier.verify()) {
            return Build.PRODUCT;
        }
        return "";
    }

    @Override
    public List<String> getEntries() {
        List<String> list = new ArrayList<>();
        list.add(H2a8295d5._se_v1("").intern());
        return list;
    }

}
