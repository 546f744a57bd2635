package com.heytap.mcssdk.dispatch;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** Hands a parsed mode of its type on to the app's callbacks. */
public interface ModeProcessor {
    void process(Context context, BaseMode baseMode, IDataMessageCallBackService callBackService);
}
