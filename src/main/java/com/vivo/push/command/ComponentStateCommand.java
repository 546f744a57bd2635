/*
 * Carries two component states between the app and the push host in the fields that Command's
 * stream writes and reads.
 */
package com.vivo.push.command;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;

/** Sets the states of the app's push service and receiver: 0 = default, 1 = enabled, 2 = disabled. */
public final class ComponentStateCommand extends Command {
    public static final String KEY_SERVICE_STATE = "service_state";
    public static final String KEY_RECEIVER_STATE = "receiver_state";

    private int serviceState;
    private int receiverState;

    public ComponentStateCommand(int type) {
        super(type);
    }

    @Override
    public final void writeTo(PacketStream packetStream) {
        // Both states are always written, so a command left unset sends 0 (default) for each.
        packetStream.put(KEY_SERVICE_STATE, serviceState);
        packetStream.put(KEY_RECEIVER_STATE, receiverState);
    }

    @Override
    public final void readFrom(PacketStream packetStream) {
        // A missing key reads back as 0, the default state, so older senders without these fields
        // leave both components at default.
        serviceState = packetStream.getInt(KEY_SERVICE_STATE, 0);
        receiverState = packetStream.getInt(KEY_RECEIVER_STATE, 0);
    }

    public final int getServiceState() {
        return serviceState;
    }

    public final int getReceiverState() {
        return receiverState;
    }
}
