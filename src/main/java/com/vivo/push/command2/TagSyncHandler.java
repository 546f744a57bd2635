/*
 * Sorts the strings of a list command into two groups by which of two prefixes they start with,
 * stripping that prefix. Items and extras are sorted separately into four lists; entries matching
 * neither prefix are dropped. For each group with any entries, it stores the items in PushCenter,
 * reports a result keyed by the command's content and schedules a result task on TaskExecutor, so
 * one command can produce two reports and two tasks.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCenter;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.StringListCommand2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TagSyncHandler extends CommandHandler {
    public TagSyncHandler(Command command) {
        super(command);
    }

    // Give the result tasks access to the handler's context
    public static Context contextOf(TagSyncHandler handler) {
        return handler.context;
    }

    /**
     * Returns the same context field as contextOf.
     */
    public static Context appContextOf(TagSyncHandler handler) {
        return handler.context;
    }

    @Override
    public final void process(Command command) {
        StringListCommand2 listCommand = (StringListCommand2)command;
        List items = listCommand.getItems();
        List<String> extras = listCommand.getExtras();
        ArrayList groupItems = new ArrayList();
        ArrayList singleItems = new ArrayList();
        ArrayList groupExtras = new ArrayList();
        ArrayList singleExtras = new ArrayList();
        int code = listCommand.getCode();
        String content = listCommand.getContent();
        String groupPrefix = StringDecoder.decode("").intern();
        String singlePrefix = StringDecoder.decode("").intern();
        String entry;
        // A null list is skipped, but a null entry inside it would fail on startsWith.
        if(items != null) {
            Iterator itemIterator = items.iterator();

            while(itemIterator.hasNext()) {
                entry = (String)itemIterator.next();
                // The single prefix is tested first, so an entry matching both prefixes goes to
                // the single lists.
                if(entry.startsWith(singlePrefix)) {
                    // replace removes every occurrence of the prefix in the entry, not just the
                    // leading one.
                    singleItems.add(entry.replace(singlePrefix, ""));
                } else if(entry.startsWith(groupPrefix)) {
                    groupItems.add(entry.replace(groupPrefix, ""));
                }
            }
        }

        if(extras != null) {
            Iterator<String> extraIterator = extras.iterator();

            while(extraIterator.hasNext()) {
                entry = extraIterator.next();
                if(entry.startsWith(singlePrefix)) {
                    singleExtras.add(entry.replace(singlePrefix, ""));
                } else if(entry.startsWith(groupPrefix)) {
                    groupExtras.add(entry.replace(groupPrefix, ""));
                }
            }
        }

        if(groupItems.size() > 0 || groupExtras.size() > 0) {
            if(groupItems.size() > 0) {
                PushCenter.getInstance().storeItems(groupItems);
            }

            // Any group extra overrides the code: with code 0 and two group extras the reported
            // value is 10000.
            PushCenter.getInstance().reportResult(listCommand.getContent(), groupExtras.size() > 0?10000:code);
            TaskExecutor.execute(new ListResultTask(this, code, groupItems, groupExtras, content));
        }

        if(singleItems.size() > 0 || singleExtras.size() > 0) {
            if(singleItems.size() > 0) {
                // Only the first single item is stored; the rest reach just the result task.
                PushCenter.getInstance().storeItem((String)singleItems.get(0));
            }

            // The single group always reports the command's own code, whatever its extras hold.
            PushCenter.getInstance().reportResult(listCommand.getContent(), code);
            TaskExecutor.execute(new SingleResultTask(this, code, singleItems, singleExtras, content));
        }

    }


}
