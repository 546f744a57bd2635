package com.igexin.base.framework.taskscheduler.model;

// What the scheduler hands to its task nodes: a kind (negative for tasks it runs), an optional target.
public interface Packet {

    int getKind();

    // the id of the node it is for; 0 for any node that takes it
    long getTargetId();

    boolean isDropped();

    void setDispatched(boolean dispatched);
}
