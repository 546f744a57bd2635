package com.vivo.push;

import android.content.Context;

/**
 * Runs one command in the app's context. The handlers name their hook three ways (execute,
 * process, onExecute); each overrides one, and a run calls all three.
 */
public abstract class CommandTask implements Runnable {
    public Context context;
    private final Command command;

    public CommandTask(Command command) {
        this.command = command;
    }

    public final Command getCommand() {
        return command;
    }

    @Override
    public final void run() {
        execute(command);
        process(command);
        onExecute(command);
    }

    public void execute(Command command) {
    }

    public void process(Command command) {
    }

    public void onExecute(Command command) {
    }
}
