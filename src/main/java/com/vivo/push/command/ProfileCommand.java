/*
 * Extends BaseCommand with an app id, a token, an alias and a content string; the reply flag picks
 * type 2006 when true and 2007 when false. encode appends the app id, a constant long, the alias,
 * the token and the content after the parent's fields. decode reads the four strings back in the
 * same order but does not read the long. clearAlias and clearToken null their field, so a later
 * encode writes null for it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class ProfileCommand extends BaseCommand {
    private String appId;
    private String token;
    private String alias;
    private String content;
    private boolean flag = false;

    public ProfileCommand(boolean reply, String target) {
        super(reply ? 2006 : 2007, target);
    }

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
        String key = StringDecoder.decode("").intern();
        stream.putString(key, this.appId);
        key = StringDecoder.decode("").intern();
        // A second constant 323, taken from no field.
        stream.putLong(key, 323L);
        key = StringDecoder.decode("").intern();
        stream.putString(key, this.alias);
        key = StringDecoder.decode("").intern();
        stream.putString(key, this.token);
        key = StringDecoder.decode("").intern();
        stream.putString(key, this.content);
    }

    public final void clearAlias() {
        this.alias = null;
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
        String key = StringDecoder.decode("").intern();
        this.appId = stream.getString(key);
        key = StringDecoder.decode("").intern();
        this.alias = stream.getString(key);
        key = StringDecoder.decode("").intern();
        this.token = stream.getString(key);
        key = StringDecoder.decode("").intern();
        this.content = stream.getString(key);
    }

    public final void clearToken() {
        this.token = null;
    }

    @Override
    public final String toString() {
        // Appends getDescription() to a fixed decoded prefix.
        StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
        String superStr = getDescription();
        return builder.append(superStr).toString();
    }
}
