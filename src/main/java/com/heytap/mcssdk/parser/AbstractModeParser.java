/*
 * Turns an incoming push Intent into BaseMode objects. It reads an encoded type code from the
 * Intent and offers it to every parser registered with PushService. Each parser returns a mode
 * only for the types it handles, and parseModes collects the non-null results. Subclasses also
 * implement parse(Intent, int) to build their own mode from the Intent extras.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.ExtraDecoder;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractModeParser implements ModeParser {

    /**
     * parse the intent with every registered parser
     *
     * @return List of BaseMode
     */
    public static List<BaseMode> parseModes(Context context, Intent intent) {
        // A null Intent yields null rather than an empty list, so callers must handle both.
        if (intent == null) {
            return null;
        }

        // 4096 is the fallback when reading, decoding or parsing the type extra throws. The error
        // is logged and the parsers still run with this value.
        int intentType = 4096;
        try {
            intentType = Integer.parseInt(ExtraDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
        } catch (Exception e) {
            PushLogger.error(StringDecoder.decode("").intern() + e.getMessage());
        }
        PushLogger.debug(StringDecoder.decode("").intern() + intentType);
        List<BaseMode> pushBaseModes = new ArrayList<>();
        // Parsers are tried in the registry's order, and more than one may accept the same type,
        // so the list can hold several modes or none.
        for (ModeParser parser : PushService.getInstance().getParsers()) {
            if (parser != null) {
                BaseMode pushBaseMode = parser.parse(context, intentType, intent);
                if (pushBaseMode != null) {
                    pushBaseModes.add(pushBaseMode);
                }
            }
        }
        return pushBaseModes;
    }

    public abstract BaseMode parse(Intent intent, int intentType);

}
