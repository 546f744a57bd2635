/*
 * Carries the credentials and connection settings a client passes when asking for configuration,
 * built through SdkConfigBuilder or rebuilt from a Parcel. The builder supplies defaults for
 * channel and cache lifetime and hands its fields to a private constructor. writeToParcel and the
 * Parcel constructor move seven strings and the cache lifetime in a fixed order, while the
 * listener stays only in the local object.
 */
package com.getui.gtc.dyc.api;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

public class SdkConfig implements Parcelable {

  public static final String CONFIG_NAME = "sdkconfig";

  private String appId;

  private String appKey;

  private String appSecret;

  private String channel; //渠道号

  private String serverHost; //服务器地址

  private String region; //地区

  private String endpoint; //终端标识

  // Default 12 hours
  private long cacheTtl;

  /**
   * Not written to the Parcel, so a copy created through CREATOR has a null listener.
   */
  private ConfigListener listener;

  /**
   * Reads fields in exactly the order writeToParcel writes them (app id, key, secret, endpoint,
   * server host, region, channel, then cache lifetime); changing one side without the other shifts
   * every later value.
   */
  public SdkConfig(Parcel in) {
    appId = in.readString();
    appKey = in.readString();
    appSecret = in.readString();
    endpoint = in.readString();
    serverHost = in.readString();
    region = in.readString();
    channel = in.readString();
    cacheTtl = in.readLong();
  }

  /**
   * Region is not copied from the builder, which has no region field, so a built config has a null
   * region until setRegion is called.
   */
  private SdkConfig(SdkConfigBuilder clientBuilder) {
    this.appId = clientBuilder.appId;
    this.appKey = clientBuilder.appKey;
    this.appSecret = clientBuilder.appSecret;
    this.channel = clientBuilder.channel;
    this.serverHost = clientBuilder.serverHost;
    this.endpoint = clientBuilder.endpoint;
    this.cacheTtl = clientBuilder.cacheTtl;
    this.listener = clientBuilder.listener;
  }

  public static class SdkConfigBuilder {

    private String appId;

    private String appKey;

    private String appSecret;

    private String channel = StringDecoder.decode("").intern();

    private String serverHost;

    private String endpoint;

    /**
     * 43200000 ms is 12 × 60 × 60 × 1000, the twelve-hour lifetime used unless withCacheTtl
     * overrides it.
     */
    private long cacheTtl = 43200000;

    private ConfigListener listener;

    public SdkConfigBuilder() {
    }

    public SdkConfigBuilder withAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public SdkConfigBuilder withAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public SdkConfigBuilder withAppSecret(String appSecret) {
      this.appSecret = appSecret;
      return this;
    }

    public SdkConfigBuilder withServerHost(String serverHost) {
      this.serverHost = serverHost;
      return this;
    }

    public SdkConfigBuilder withChannel(String channel) {
      this.channel = channel;
      return this;
    }

    public SdkConfigBuilder withEndpoint(String endpoint) {
      this.endpoint = endpoint;
      return this;
    }

    public SdkConfigBuilder withCacheTtl(long cacheTtl) {
      this.cacheTtl = cacheTtl;
      return this;
    }

    public SdkConfigBuilder withListener(ConfigListener listener) {
      this.listener = listener;
      return this;
    }

    /**
     * Each call creates a new SdkConfig from the builder's current fields, so one builder can
     * produce several configs.
     */
    public SdkConfig build() {
      return new SdkConfig(this);
    }

  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public void setAppSecret(String appSecret) {
    this.appSecret = appSecret;
  }

  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getServerHost() {
    return serverHost;
  }

  public void setServerHost(String serverHost) {
    this.serverHost = serverHost;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getEndpoint() {
    return endpoint;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  public long getCacheTtl() {
    return cacheTtl;
  }

  public void setCacheTtl(long cacheTtl) {
    this.cacheTtl = cacheTtl;
  }

  public ConfigListener getListener() {
    return listener;
  }

  public void setListener(ConfigListener listener) {
    this.listener = listener;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(appId);
    dest.writeString(appKey);
    dest.writeString(appSecret);
    dest.writeString(endpoint);
    dest.writeString(serverHost);
    dest.writeString(region);
    dest.writeString(channel);
    dest.writeLong(cacheTtl);
  }

  /**
   * Lets Android rebuild SdkConfig objects and arrays from a Parcel through the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<SdkConfig> CREATOR = new Parcelable.Creator<SdkConfig>() {
    @Override
    public SdkConfig createFromParcel(Parcel in) {
      return new SdkConfig(in);
    }

    @Override
    public SdkConfig[] newArray(int size) {
      return new SdkConfig[size];
    }
  };
}
