/*
 * Converts between Command objects and wire Packets as one link in a Codec chain. pack copies a
 * command's type and encoded body into a Packet, or builds one Packet per element of a Command
 * array. unpack maps a received Packet's type to a Command class, decodes its body, and keeps it
 * only when the category and receipt checks pass. Anything else yields null.
 */
package com.igexin.push.connect.codec;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.common.net.Codec;
import com.igexin.push.packet.ActionMessage;
import com.igexin.push.packet.Command;
import com.igexin.push.connect.packet.Packet;
import com.igexin.push.packet.ReplyMessage;
import com.igexin.push.packet.RoutedContentPacket;
import com.igexin.push.packet.ServerMessage;
import com.igexin.push.c.c.SessionPacket;
import com.igexin.push.packet.StatusMessage;
import com.igexin.push.packet.StatusPacket;

import org.json.JSONObject;

public final class PushMessageConverter extends Codec {
  private static final String tag = "";

  public PushMessageConverter(String url, Codec byte_array) {
    super(url, (byte)0);

    // Links the next codec in the chain; the string and 0 go to the Codec base constructor.
    setNext(byte_array);
  }

  private static boolean isValidResponse(Packet packet, Command command) {

    boolean ret = false;
    String result = StringDecoder._se_v1("").intern();
    // Only type 26 can pass; the command is then the RoutedContentPacket built for that type, so
    // the cast holds, and every other type returns false.
    switch (packet.type) {
      case 26:
        RoutedContentPacket routed_packet = (RoutedContentPacket)command;

        if (!routed_packet.isReceipt() || routed_packet.payload == null) {
        } else {
          // Any exception, including a non-string payload or malformed JSON, is logged and leaves
          // the result false.
          try {
            JSONObject obj = new JSONObject((String)routed_packet.payload);
            if (obj.has(result)) {
              String result_value = obj.getString(result);
              if (result_value != null && result_value.equals(StringDecoder._se_v1("").intern()))
                ret = true;
            }
          } catch (Exception e) {
            StringBuilder sb = new StringBuilder();

            sb.append(StringDecoder._se_v1("").intern())
                .append(e.toString());
            Logger2.log(sb.toString());
          }
        }
        break;
    }

    return ret;
  }

  // builds the command for the packet's type; null for unknown types or rejected packets
  private static Command createMessage(Object packet) {
    if (packet == null)
      return null;

    Command obj = null;
    int id = ((Packet)packet).type;
    switch (id) {
      case 0:
        obj = new ActionMessage();
        break;
      case 5:
        obj = new StatusPacket();
        break;
      case 9:
        obj = new SessionPacket();
        break;
      case 20:
        obj = new StatusMessage();
        break;
      case 26:
        obj = new RoutedContentPacket();
        break;
      case 37:
        obj = new ServerMessage();
        break;
      case 97:
        obj = new ReplyMessage();
        break;
    }

    // Category 7 keeps the command unless extra is 32 and the receipt check fails; category 1
    // keeps it only if the receipt check passes. Example: category 7, type 5, extra 0 returns a
    // StatusPacket, but the same packet with extra 32 returns null, since only type 26 passes the
    // check.
    int category = ((Packet)packet).category;
    if (category == 1 || category == 7) {
      if (obj != null) {
        ((Command)obj).decode(((Packet)packet).body);
        if (((Packet)packet).category == 7) {
          if (((Packet)packet).extra != 32 || isValidResponse((Packet)packet, (Command)obj))
            return (Command)obj;
        } else {
          if (isValidResponse((Packet)packet, (Command)obj))
            return (Command)obj;
        }
      }
    }

    return null;
  }

  @Override
  public final Object pack(Object command) {
    if (command instanceof Command) {
      Packet packet = new Packet();
      packet.type = (byte)((Command)command).type;
      packet.setBody(((Command)command).encode());
      packet.extraFlags = ((Command)command).extraFlags;
      packet.headerSize = ((Command)command).headerSize;
      return packet;
    } else if (command instanceof Command[]) {
      Packet[] packet = new Packet[((Command[])command).length];
      for (int i = 0; i < ((Command[])command).length; i++) {
        packet[i] = new Packet();
        packet[i].type = (byte)((Command[])command)[i].type;
        // For array elements only type and body are set; extraFlags and headerSize are not copied
        // as they are for a single command.
        packet[i].setBody(((Command[])command)[i].encode());
      }
      return packet;
    }

    return null;
  }

  @Override
  public final Object unpack(Object packet) {
    Object htanks = null;

    if (packet != null)
      htanks = createMessage(packet);

    return htanks;
  }
}
