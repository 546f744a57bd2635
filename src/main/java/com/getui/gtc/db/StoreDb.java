/*
 * Names the database through StringDecoder and reports schema version 1 to the AbstractDb base
 * class.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class StoreDb extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecoder.decode(
                "").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
