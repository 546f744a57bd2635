package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/** Reads the push host's intent of the given type into a mode, or gives null for a type it does not parse. */
public interface ModeParser {
    BaseMode parse(Context context, int type, Intent intent);
}
