package com.vivo.push.util;

import com.vivo.push.command.BaseCommand;

public final class CommandValidator {
    private CommandValidator() {
    }

    /** 0 when the request may go to the host, else the failure code that it already holds. */
    public static int validate(BaseCommand command) {
        return command.getResultCode();
    }
}
