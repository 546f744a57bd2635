package com.igexin.push.core.task;

import com.igexin.push.extension.mod.BaseActionBean;

// Told whether a message's image was fetched and saved.
public interface ImageCallback {

    void onLoaded(BaseActionBean action);

    void onFailed();
}
