/*
 * A string HashSet that adds four fixed tokens at construction. CountryResolver wraps it read-only
 * as its accepted source tokens.
 */
package com.huawei.hms.framework.network.grs.parse;

import apkmanager.stringen.v1.H2a8295d5;

import java.util.HashSet;

final class ServiceTypeSet extends HashSet<String> {
    public ServiceTypeSet(int initialCapacity) {
        super(initialCapacity);
        add(H2a8295d5._se_v1("").intern());
        add(H2a8295d5._se_v1("").intern());
        add(H2a8295d5._se_v1("").intern());
        add(H2a8295d5._se_v1("").intern());
    }
}
