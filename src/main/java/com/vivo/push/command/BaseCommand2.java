/*
 * Base for commands that carry a nullable content string and an int code. writeTo stores both
 * under decoded keys and readFrom restores them, and subclasses call super first in each before
 * adding their own fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;

public class BaseCommand2 extends Command {
    private int code;
    private String content;

    public BaseCommand2(int type) {
        super(type);
        this.content = null;
        this.code = 0;
    }

    @Override // com.vivo.push.Command
    public void writeTo(PacketStream packetStream) {
        packetStream.put(StringDecoder._se_v1("").intern(), this.content);
        packetStream.put(StringDecoder._se_v1("").intern(), this.code);
    }

    public final String getContent() {
        return this.content;
    }

    public final int getCode() {
        return this.code;
    }

    @Override // com.vivo.push.Command
    public void readFrom(PacketStream packetStream) {
        this.content = packetStream.getString(StringDecoder._se_v1("").intern());
        // Passing the current code as the default keeps the constructor's 0 when the stream has no
        // code entry.
        this.code = packetStream.getInt(StringDecoder._se_v1("").intern(), this.code);
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
