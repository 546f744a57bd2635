package com.igexin.taskscheduler;

import com.igexin.base.framework.taskscheduler.model.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

// The packets waiting for the scheduler's task nodes. hold() keeps back the next packet handed in
// (a failed start or stop) until release().
public final class TaskDispatcher {

    private final ConcurrentLinkedQueue<Packet> queue = new ConcurrentLinkedQueue<>();
    private final List<Packet> held = new ArrayList<>();
    private boolean holdNext;

    public synchronized void enqueue(Packet packet) {
        if (holdNext) {
            holdNext = false;
            held.add(packet);
        } else {
            queue.offer(packet);
        }
    }

    public Packet poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public synchronized void hold() {
        holdNext = true;
    }

    public synchronized void release() {
        queue.addAll(held);
        held.clear();
        holdNext = false;
    }
}
