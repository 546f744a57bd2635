package com.vivo.push.command2;

import com.vivo.push.Command;
import com.vivo.push.CommandTask;
import com.vivo.push.command.BaseCommand2;
import com.vivo.push.command.ComponentStateCommand;
import com.vivo.push.command.InsideNotificationCommand;
import com.vivo.push.command.IntPairAckCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.StringListCommand2;
import com.vivo.push.command.TimestampCommand;
import com.vivo.push.command.TransparentMessageCommand;

/** The handler, with its empty command, for each type of command that the push host sends the app. */
public final class CommandHandlers {
    /** The files give no type for these three; these are the app's own. */
    public static final int TYPE_TAG_RESULT = 10;
    public static final int TYPE_COMPONENT_STATE = 11;
    public static final int TYPE_REPORT_PACKAGE = 13;

    private CommandHandlers() {
    }

    /** The handler of a host command of the type, its command still to be read; null for another type. */
    public static CommandTask create(int type) {
        switch (type) {
            case 3:
                return new UnvarnishedMessageCommand(new TransparentMessageCommand());
            case 4:
                return new NotificationMessageCommand(new InsideNotificationCommand());
            case 5:
                return new NotificationSkipHandler(new NotificationCommand());
            case 20:
                return new RepealNotifyHandler(new TimestampCommand());
            case 2016:
                return new StatsCommand(new IntPairAckCommand());
            case TYPE_TAG_RESULT:
                return new TagSyncHandler(new StringListCommand2(type));
            case TYPE_COMPONENT_STATE:
                return new ComponentToggleCommand(new ComponentStateCommand(type));
            case TYPE_REPORT_PACKAGE:
                return new ReportPackageCommand(new BaseCommand2(type));
            default:
                return null;
        }
    }

    /** The gate that the app's own command passes on its way to the host. */
    public static CommandTask createSender(Command command) {
        return new ResponseDispatchHandler(command);
    }
}
