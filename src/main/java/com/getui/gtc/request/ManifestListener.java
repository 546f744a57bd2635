package com.getui.gtc.request;

import java.util.Map;

/** Told the outcome of a config request: its string items and its key items, a failure, or an exception. */
public interface ManifestListener {

    void onSuccess(Map<String, String> strItem, Map<String, String> keyItem);

    void onFailure(String msg);

    default void onException(Exception e) {
    }
}
