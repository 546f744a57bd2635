/*
 * Runs each command class through writing to a PacketStream, reading into a fresh instance, and
 * writing again, and compares the two bundles. All field keys are the hidden one, so each bundle
 * ends up holding the type and package extras plus the single value written last. The tests
 * therefore check which field value survives, and what a reader makes of it. The map command is
 * tested apart because its read throws on the value its own write leaves.
 */
package com.vivo.push.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each command writes itself to a PacketStream and reads itself back. All field keys are the hidden
 * "", so a stream keeps one field value: the last one written, which each reader then reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandStreamTest {

    /**
     * A new stream for each write keeps values from an earlier write out of the bundle.
     */
    private static Bundle write(Command command) {
        PacketStream stream = new PacketStream();
        command.writeToStream(stream);
        return stream.getBundle();
    }

    /** Writes the command, reads the stream into a fresh one, and checks that it writes the same stream again. */
    private static <T extends Command> Bundle roundTrip(T command, Supplier<T> fresh) {
        // The package is set before writing so that the package extra is present and can be
        // checked on the read copy.
        command.setPackageName("com.pushsdk");
        Bundle written = write(command);
        T read = fresh.get();
        read.readFromStream(new PacketStream(written));
        Bundle rewritten = write(read);
        // Equal key sets show that the read copy writes every extra the original wrote; a field
        // the reader drops would show up as a missing key.
        assertEquals(command.getDescription(), written.keySet(), rewritten.keySet());
        for (String key : written.keySet()) {
            Object value = written.get(key);
            Object again = rewritten.get(key);
            // Lists are compared through their text form; other values are compared with
            // Objects.equals, which is null-safe.
            assertTrue(command.getDescription() + " " + key, value instanceof ArrayList || value instanceof byte[]
                    ? String.valueOf(value).equals(String.valueOf(again)) : java.util.Objects.equals(value, again));
        }
        // Every command writes its type under EXTRA_COMMAND_TYPE, whatever its fields.
        assertEquals(command.getCommandType(), written.getInt(Command.EXTRA_COMMAND_TYPE));
        assertEquals("com.pushsdk", read.getPackageName());
        return written;
    }

    @Test
    public void eachCommandReadsBackWhatItsStreamKeeps() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // the no-field commands keep their type and package
        roundTrip(new NoopCommand(), NoopCommand::new);
        roundTrip(new BooleanCommand(), BooleanCommand::new);
        roundTrip(new AckCommand(), AckCommand::new);
        roundTrip(new AckCommand2(), AckCommand2::new);
        roundTrip(new HeartbeatCommand(), HeartbeatCommand::new);
        roundTrip(new SyncCommand(), SyncCommand::new);

        // encode/decode: the last field wins
        assertEquals("tok", roundTrip(new TokenCommand("tok"), TokenCommand::new).get(""));
        // The fresh instance is built with a null target and null list; the equal rewrite shows
        // both come back from the stream.
        assertEquals(list, roundTrip(new StringListCommand(true, "target", list), () -> new StringListCommand(true, null, null)).get(""));
        BaseCommand base = new BaseCommand(2002, "target");
        base.setSessionId("session");
        // The session id and the target are written before the status, so both are overwritten and
        // only the status, -1, remains.
        Bundle baseStream = roundTrip(base, () -> new BaseCommand(2002, null));
        assertEquals("the status, written last, is all a BaseCommand keeps", -1, baseStream.get(""));
        // The last value written by a ProfileCommand is null, so the hidden key holds null.
        assertNull(roundTrip(new ProfileCommand(true, "target"), () -> new ProfileCommand(true, null)).get(""));
        // BaseCommand2's chain: the subclass's encode runs first, then BaseCommand2's writeTo, whose code wins
        assertEquals(0, roundTrip(new IntPairCommand(), IntPairCommand::new).get(""));
        assertEquals(0, roundTrip(new IntPairAckCommand(), IntPairAckCommand::new).get(""));
        assertEquals(0, roundTrip(new StringListReplyCommand(), StringListReplyCommand::new).get(""));
        // The fresh instance gets the same constructor value, 9, so that its written type matches
        // the original's.
        assertEquals(0, roundTrip(new TripleStringCommand(9), () -> new TripleStringCommand(9)).get(""));

        // write/read, also chained from BaseCommand's encode
        assertEquals("value", roundTrip(new StringCommand("value"), StringCommand::new).get(""));
        StringListCommand3 listCommand3 = new StringListCommand3(false, "target", list);
        assertEquals(list, roundTrip(listCommand3, () -> new StringListCommand3(false, null, null)).get(""));

        // writeTo/readFrom
        SettingsCommand settings = new SettingsCommand();
        settings.setTitle("title");
        settings.setCount(3);
        settings.setEnabled(true);
        SettingsCommand settingsRead = new SettingsCommand();
        // Reading the written bundle once more shows where the surviving value lands: enabled is
        // true, while title and count fall back to null and 0.
        settingsRead.readFromStream(new PacketStream(roundTrip(settings, SettingsCommand::new)));
        assertTrue(settingsRead.isEnabled());
        assertNull("the title is overwritten by later fields", settingsRead.getTitle());
        assertEquals(0, settingsRead.getCount());
        assertEquals(0, roundTrip(new IntCommand(), IntCommand::new).get(""));
        assertEquals(0, roundTrip(new TimestampCommand(), TimestampCommand::new).get(""));
        // The constructor value 2 is given to both instances so that their written types agree.
        assertNull(roundTrip(new StringListCommand2(2), () -> new StringListCommand2(2)).get(""));
        assertNull("a notification click keeps nothing: the byte data is written last",
                roundTrip(new NotificationCommand("com.pushsdk", 5L, new InsideNotificationItem()), NotificationCommand::new).get(""));
        PacketStream states = new PacketStream();
        // The two state keys are distinct from the hidden key, so both values survive alongside
        // it, unlike ordinary fields.
        states.put(ComponentStateCommand.KEY_SERVICE_STATE, 2);
        states.put(ComponentStateCommand.KEY_RECEIVER_STATE, 1);
        // The states are read into the command first, so roundTrip writes real values rather than
        // defaults.
        ComponentStateCommand component = new ComponentStateCommand(30);
        component.readFromStream(states);
        Bundle componentStream = roundTrip(component, () -> new ComponentStateCommand(30));
        assertEquals(2, componentStream.getInt(ComponentStateCommand.KEY_SERVICE_STATE));
        assertEquals(1, componentStream.getInt(ComponentStateCommand.KEY_RECEIVER_STATE));

        // a notification's item survives, read also as the command's content and message id
        InsideNotificationCommand notification = new InsideNotificationCommand();
        // The item field is set directly; the title has to survive the whole write and read to
        // pass.
        notification.item = new InsideNotificationItem();
        notification.item.setTitle("hello");
        InsideNotificationCommand notificationRead = new InsideNotificationCommand();
        notificationRead.readFromStream(new PacketStream(roundTrip(notification, InsideNotificationCommand::new)));
        assertEquals("hello", notificationRead.getItem().getTitle());
        // The read command's message id is its JSON text, so the two getters return the same
        // string.
        assertEquals(notificationRead.getJson(), notificationRead.getMessageId());
        // The item's message id is not restored from the stream; it stays at -1.
        assertEquals(-1L, notificationRead.getItem().getMsgId());

        TransparentMessageCommand message = new TransparentMessageCommand();
        // The message is built from JSON with a content field, and the read copy must give back
        // the same JSON.
        message.message = new UnvarnishedMessage("{\"content\":\"hi\"}");
        TransparentMessageCommand messageRead = new TransparentMessageCommand();
        messageRead.readFromStream(new PacketStream(roundTrip(message, TransparentMessageCommand::new)));
        assertEquals(message.getMessageJson(), messageRead.getMessageJson());
        // Writing needs the message object, so a command created without one throws a
        // NullPointerException on write.
        assertThrows("a pass-through command without its message cannot be written",
                NullPointerException.class, () -> write(new TransparentMessageCommand()));
    }

    @Test
    public void mapCommandIsWrittenButItsHiddenKeysBreakTheRead() {
        // The constructor argument, 1030, is the request id, and it is written after the params.
        MapCommand report = new MapCommand(1030L);
        Map<String, String> params = new HashMap<>();
        params.put("k", "v");
        report.setParams(params);
        Bundle stream = write(report);
        // The bundle keeps the request id as a Long under the hidden key.
        assertEquals(1030L, stream.get(""));
        // the request id overwrote the params, so reading them back casts a Long to a HashMap
        assertThrows(ClassCastException.class, () -> new MapCommand().readFromStream(new PacketStream(stream)));
    }
}
