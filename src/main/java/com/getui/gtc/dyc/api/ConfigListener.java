package com.getui.gtc.dyc.api;

/**
 * Registered with the config API (ConfigApi.registerConfig) to be told about config changes.
 */
public interface ConfigListener {
}
