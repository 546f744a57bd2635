package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * A command between the app and the push host: its type, the sending package, and its fields,
 * which a subclass writes and reads by one of three pairs (encode/decode, writeTo/readFrom,
 * write/read); a stream runs all three.
 */
public abstract class Command implements SendableCommand {
    public static final String EXTRA_COMMAND_TYPE = "command_type";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    private final int commandType;
    private String packageName;

    public Command(int commandType) {
        this.commandType = commandType;
    }

    public final int getCommandType() {
        return commandType;
    }

    public final String getPackageName() {
        return packageName;
    }

    public boolean isSpecialCommand() {
        return false;
    }

    public String getDescription() {
        return getClass().getSimpleName() + "(" + commandType + ")";
    }

    /** Writes the type, the package and the command's fields. */
    public final void writeToStream(PacketStream stream) {
        stream.putInt(EXTRA_COMMAND_TYPE, commandType);
        stream.putString(EXTRA_PACKAGE_NAME, packageName);
        encode(stream);
        writeTo(stream);
        write(stream);
    }

    /** Reads the package and the command's fields. */
    public final void readFromStream(PacketStream stream) {
        packageName = stream.getString(EXTRA_PACKAGE_NAME);
        decode(stream);
        readFrom(stream);
        read(stream);
    }

    public void encode(PacketStream stream) {
    }

    public void decode(PacketStream stream) {
    }

    public void writeTo(PacketStream stream) {
    }

    public void readFrom(PacketStream stream) {
    }

    public void write(PacketStream stream) {
    }

    public void read(PacketStream stream) {
    }

    @Override
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final void writeToMessage(ChannelMessage message) {
        writeToStream(new PacketStream(message.getData()));
    }

    @Override
    public final void writeToIntent(Intent intent) {
        Bundle extras = new Bundle();
        writeToStream(new PacketStream(extras));
        intent.putExtras(extras);
    }

    @Override
    public final void writeToSignedIntent(Intent intent) {
        writeToIntent(intent);
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
