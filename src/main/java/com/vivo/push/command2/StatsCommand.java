/*
 * Stores the major and minor values of an ack command in StatsRecorder under two separate keys.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.command.IntPairAckCommand;
import com.vivo.push.util.StatsRecorder;

public final class StatsCommand extends CommandHandler {

  public StatsCommand(Command command) {
    super(command);
  }

  @Override
  public final void execute(Command paramCommand) {
    // The cast requires an IntPairAckCommand; any other type throws ClassCastException.
    IntPairAckCommand ackCommand = (IntPairAckCommand) paramCommand;
    int pkgId = ackCommand.getMajor();
    int pkgSeq = ackCommand.getMinor();
    StatsRecorder.getInstance()
            .record(StringDecoder.decode("")
                    .intern(), pkgId);
    StatsRecorder.getInstance()
            .record(StringDecoder.decode("")
                    .intern(), pkgSeq);
  }
}
