/*
 * Builds a CommandMode from an Intent whose type code is 4105. For any other type it returns null,
 * so parseModes leaves it out. Each field is read as a string extra and decoded with ExtraDecoder,
 * and the result code and status are converted with Integer.parseInt.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.ExtraDecoder;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.mode.BaseMode;

public class CommandParser extends AbstractModeParser {
    @Override
    public BaseMode parse(Context context, int type, Intent intent) {
        // Only command intents are parsed here; the type value itself is passed on but not stored
        // in the mode.
        if (4105 == type) {
            return parse(intent, type);
        }
        return null;
    }

    @Override
    public BaseMode parse(Intent intent, int messageType) {
        BaseMode commandMode = null;
        try {
            // The result code and status are parsed before the string fields, so a bad number
            // stops the method before any text field is set.
            commandMode = new CommandMode();
            ((CommandMode) commandMode).setResultCode(Integer.parseInt(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()))));
            ((CommandMode) commandMode).setStatus(Integer.parseInt(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()))));
            ((CommandMode) commandMode).setContent(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            ((CommandMode) commandMode).setPackageName(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            ((CommandMode) commandMode).setTaskId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            ((CommandMode) commandMode).setExtra(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            PushLogger.debug(StringDecoder.decode("").intern() + commandMode.toString());
        } catch (Exception e) {
            // Any exception, such as Integer.parseInt on a missing or non-numeric extra, is
            // logged. The partly filled mode is discarded and null is returned.
            PushLogger.debug(StringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
        return commandMode;
    }
}
