package com.igexin.push.core.packet;

// Marks a payload that goes ahead of everything queued.
public interface PriorityPacket {
}
