package com.igexin.push.probe.bean;

// A push delay from the server config: the app it is for and until when.
public final class PushTaskBean {

    public String appid;
    public long time;
}
