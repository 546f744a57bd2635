/*
 * Splits the item strings and extra strings of a StringListCommand2 into a primary group and a
 * secondary group by prefix, removing the prefix from each string. Each non-empty group is stored
 * through PushCenter, its result is reported, and it is handed to its own background task together
 * with the original code and content.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCenter;
import com.vivo.push.Command;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.StringListCommand2;

import java.util.ArrayList;
import java.util.List;

final class TagAliasCommand extends CommandHandler {
    public TagAliasCommand(Command command) {
        super(command);
    }

    /**
     * Both accessors return the same context field, which lets the result tasks reach this
     * handler's context.
     */
    public static Context getContext(TagAliasCommand command) {
        return command.context;
    }

    public static Context getCallbackContext(TagAliasCommand command) {
        return command.context;
    }

    @Override
    public final void onExecute(Command command) {
        StringListCommand2 listCommand = (StringListCommand2) command;
        List targets = listCommand.getItems();
        List<String> extras = listCommand.getExtras();
        List<String> primaryTargets = new ArrayList<>();
        List<String> secondaryTargets = new ArrayList<>();
        List primaryExtras = new ArrayList<>();
        List secondaryExtras = new ArrayList<>();
        int code = listCommand.getCode();
        String content = listCommand.getContent();
        String primaryPrefix = StringDecoder.decode("").intern();
        String secondaryPrefix = StringDecoder.decode("").intern();
        if (targets != null) {
            for (String target : (List<String>) targets) {
                // The secondary prefix is tested first, so a string that starts with both prefixes
                // lands in the secondary group. Strings with neither prefix are dropped. replace
                // strips every occurrence of the prefix, not only the leading one.
                if (target.startsWith(secondaryPrefix)) {
                    secondaryTargets.add(target.replace(secondaryPrefix, ""));
                } else if (target.startsWith(primaryPrefix)) {
                    primaryTargets.add(target.replace(primaryPrefix, ""));
                }
            }
        }
        if (extras != null) {
            for (String extra : extras) {
                if (extra.startsWith(secondaryPrefix)) {
                    secondaryExtras.add(extra.replace(secondaryPrefix, ""));
                } else {
                    if (extra.startsWith(primaryPrefix)) {
                        primaryExtras.add(extra.replace(primaryPrefix, ""));
                    }
                }
            }
        }
        // A group is processed when it has either targets or extras, so extras alone are enough to
        // trigger a report and a task.
        if (primaryTargets.size() > 0 || primaryExtras.size() > 0) {
            if (primaryTargets.size() > 0) {
                PushCenter.getInstance().storeItems(primaryTargets);
            }
            // The reported code becomes 10000 whenever primary extras exist, while the task still
            // receives the command's own code.
            PushCenter.getInstance().reportResult(listCommand.getContent(), primaryExtras.size() > 0 ? 10000 : code);
            TaskExecutor.execute(new ListResultTask(this, code, primaryTargets, primaryExtras, content));
        }
        if (secondaryTargets.size() > 0 || secondaryExtras.size() > 0) {
            if (secondaryTargets.size() > 0) {
                // Only the first secondary target is stored, even when several were parsed.
                PushCenter.getInstance().storeItem(secondaryTargets.get(0));
            }
            PushCenter.getInstance().reportResult(listCommand.getContent(), code);
            TaskExecutor.execute(new SingleResultTask(this, code, secondaryTargets, secondaryExtras, content));
        }
    }
}
