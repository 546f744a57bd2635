/*
 * Action bean holding an intent URI, package name, activity and params string. Fields are public
 * and default to "", except params, which starts as a decoded string. The accessors are private,
 * so other code reads and writes the fields directly.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionExtras extends BaseActionBean {
    public String intentUri;
    public String pkgName;
    public String activity;
    public String params;
    private String keyName;

    /**
     * After construction no field is null except keyName, which nothing here sets.
     */
    public ActionExtras() {
        this.intentUri = "";
        this.pkgName = "";
        this.activity = "";
        this.params = StringDecoder.decode("").intern();
    }

    private String getKeyName() {
        return this.keyName;
    }

    private void setKeyName(String str) {
        this.keyName = str;
    }

    private String getIntentUri() {
        return this.intentUri;
    }

    private void setIntentUri(String str) {
        this.intentUri = str;
    }

    private String getPkgName() {
        return this.pkgName;
    }

    private void setPkgName(String str) {
        this.pkgName = str;
    }

    private String getActivity() {
        return this.activity;
    }

    private void setActivity(String str) {
        this.activity = str;
    }

    private String getParams() {
        return this.params;
    }

    private void setParams(String str) {
        this.params = str;
    }
}
