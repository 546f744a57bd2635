package com.igexin.push.connect;

// Takes the events and commands the scheduler hands on.
public interface CommandListener {

    boolean onEvent(Object event);
}
