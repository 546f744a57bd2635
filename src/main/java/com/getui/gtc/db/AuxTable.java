/*
 * Defines a database table whose creation SQL and table name both come from StringDecoder at
 * runtime, with no other behavior.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;

public class AuxTable extends AbstractTable {

    @Override
    public String createSql() {
        return StringDecoder.decode("")
                .intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode(
                "").intern();
    }

}
