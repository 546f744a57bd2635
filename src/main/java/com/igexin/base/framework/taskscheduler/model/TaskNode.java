package com.igexin.base.framework.taskscheduler.model;

// A receiver of the scheduler's packets, under its id.
public interface TaskNode {

    long getId();

    // true when it took the packet
    boolean handle(Packet packet);
}
