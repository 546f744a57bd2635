/*
 * Supplies a title string resource id, looked up by name through ResourceLoaderUtil on every
 * getStringId call; the superclass gets null.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateTitleTip extends StringIdProvider {

    public UpdateTitleTip() {
        super(null);
    }

    @Override
    public int getStringId() {
        String strLabel = StringDecoder._se_v1("").intern();
        return ResourceLoaderUtil.getStringId(strLabel);
    }

}
