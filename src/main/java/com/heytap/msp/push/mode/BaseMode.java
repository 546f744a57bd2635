package com.heytap.msp.push.mode;

/** A message or command parsed from the push host's intent; its type tells the processors apart. */
public abstract class BaseMode {
    public abstract int getType();
}
