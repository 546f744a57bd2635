/*
 * Handles a command that withdraws a notification already shown by this app. If verification is on
 * and the signature check on the command's timestamp string and message id fails, nothing is
 * removed; instead a type 1021 report carrying the timestamp is sent back through PushCenter.
 * Otherwise the notification whose id is getTimestamp2 is removed, and the outcome is logged and
 * reported to the client, with a 1031 stats entry only on success.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCenter;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.TimestampCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;

final class RepealNotifyHandler extends CommandHandler {
    public RepealNotifyHandler(Command command) {
        super(command);
    }

    @Override
    public final void process(Command command) {
        TimestampCommand timestampCommand = (TimestampCommand) command;
        boolean verificationEnabled = PushCenter.getInstance().isVerifyEnabled();
        String tag = StringDecoder.decode("").intern();
        // When verification is disabled the signature check is skipped entirely and control always
        // goes to the removal branch.
        if(verificationEnabled && !verifySignature(PackageUtil.getAppKey(this.context), timestampCommand.getTimestampString(), timestampCommand.getMessageId())) {

            LogUtil.d(tag, StringDecoder.decode("").intern());
            MapCommand reportCommand = new MapCommand(1021L);
            HashMap params = new HashMap();
            String timestamp = String.valueOf(timestampCommand.getTimestamp());
            params.put(StringDecoder.decode("").intern(), timestamp);
            String packageValue = PackageUtil.getAppId(this.context, this.context.getPackageName());
            // The app id entry is added only when non-empty, so the report holds one or two
            // parameters.
            if(!TextUtils.isEmpty(packageValue)) {
                params.put(StringDecoder.decode("").intern(), packageValue);
            }

            reportCommand.setParams(params);
            PushCenter.getInstance().sendCommand(reportCommand);
        } else {

            // The id passed here is getTimestamp2, while the failed-verification report above
            // carries getTimestamp.
            boolean repealed = NotifyAdapterUtil.repealNotifyById(this.context, timestampCommand.getTimestamp2());
            LogUtil.d(tag, StringDecoder.decode("").intern() + timestampCommand.getTimestamp2() + StringDecoder.decode("").intern() + repealed);

            if(repealed) {

                LogUtil.reportToClient(this.context, StringDecoder.decode("").intern() + timestampCommand.getTimestamp2());
                // Only a successful removal reaches StatsReporter; the failure branch below only
                // logs and reports to the client.
                StatsReporter.report(this.context, timestampCommand.getTimestamp2(), 1031L);
            } else {


                LogUtil.d(tag, StringDecoder.decode("").intern() + timestampCommand.getTimestamp2());
                LogUtil.reportFailureToClient(this.context, StringDecoder.decode("").intern() + timestampCommand.getTimestamp2());
            }

        }
    }
}
