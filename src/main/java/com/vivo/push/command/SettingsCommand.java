/*
 * Command of type 7 that adds a title, an int count and an enabled flag to BaseCommand2's content
 * and code. The setters fill these fields before writeTo, and readFrom restores them after the
 * parent's fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class SettingsCommand extends BaseCommand2 {
    private int count;
    private boolean enabled;
    private String title;

    public SettingsCommand() {
        super(7);
        // count starts at 0, which is also the default readFrom uses when the count entry is
        // absent.
        this.count = 0;
        this.enabled = false;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        // Parent fields go first, and readFrom keeps the same order: the super call, then this
        // class's own fields.
        super.writeTo(packetStream);
        packetStream.put(StringDecoder._se_v1("").intern(), this.title);
        packetStream.put(StringDecoder._se_v1("").intern(), this.count);
        packetStream.put(StringDecoder._se_v1("").intern(), this.enabled);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        super.readFrom(packetStream);
        this.title = packetStream.getString(StringDecoder._se_v1("").intern());
        this.count = packetStream.getInt(StringDecoder._se_v1("").intern(), 0);
        this.enabled = packetStream.getBoolean(StringDecoder._se_v1("").intern());
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override // com.vivo.push.command.BaseCommand2
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
