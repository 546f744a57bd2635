/*
 * Supplies the resource id of the update title string, looked up by name through
 * ResourceLoaderUtil; the superclass receives null.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateTitleStringId extends StringIdProvider {
    public UpdateTitleStringId() {
        super(null);
    }

    @Override
    public int getStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
