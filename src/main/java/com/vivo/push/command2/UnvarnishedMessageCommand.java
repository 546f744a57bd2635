/*
 * Handles a pass-through message command and sends a token command with its timestamp before any
 * check. It then rejects the message with code 1020 if push is disabled, or with code 1021 if
 * verification is on and the signature fails. Each rejection carries the timestamp and, if
 * non-empty, the app id. A message that passes goes to an UnvarnishedMessageTask on TaskExecutor,
 * and a missing payload is only logged.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCenter;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.command.TransparentMessageCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

final class UnvarnishedMessageCommand extends CommandHandler {
  public UnvarnishedMessageCommand(Command paramCommand) {
    super(paramCommand);
  }

  @Override
  public final void execute(Command command) {
    // The command must be non-null, since its timestamp is read right away.
    TransparentMessageCommand transparentMessageCommand =
            (TransparentMessageCommand) command;
    // The token is sent before any check, so even a disabled or unverified message produces one.
    PushCenter.getInstance().sendCommand(new TokenCommand(String.valueOf(transparentMessageCommand.getTimestamp())));
    if (!ClientConfigManagerImpl.getInstance(this.context).isEnablePush()) {
      LogUtil.debug(StringDecoder.decode("")
              .intern(), StringDecoder.decode("")
              .intern() + command + "");
      MapCommand mapCommand = new MapCommand(1020L);
      Map<String, String> map = new HashMap<String, String>();
      map.put(StringDecoder.decode("").intern(), String.valueOf(transparentMessageCommand.getTimestamp()));
      String str = PackageUtil.getAppId(this.context, this.context.getPackageName());
      if (!TextUtils.isEmpty(str)) {
        map.put(StringDecoder.decode("").intern(), str);
      }
      mapCommand.setParams(map);
      PushCenter.getInstance().sendCommand(mapCommand);
      return;
    }
    // This block runs when verification is off or the signature matches, and a mismatch falls
    // through to the 1021 reply below.
    if (!PushCenter.getInstance().isVerifyEnabled() || verifySignature(PackageUtil.getAppKey(this.context), transparentMessageCommand.getMessageJson(), transparentMessageCommand.getMessageId())) {
      UnvarnishedMessage unvarnishedMessage = transparentMessageCommand.getMessage();
      // A message without a payload is only logged, with no reply or stats report.
      if (unvarnishedMessage != null) {
        int str = unvarnishedMessage.getTargetType();
        String str1 = unvarnishedMessage.getTragetContent();
        LogUtil.debug(StringDecoder.decode("")
                .intern(), StringDecoder.decode("")
                .intern() + str + StringDecoder.decode("")
                .intern() + str1);
        TaskExecutor.execute(new UnvarnishedMessageTask(this, unvarnishedMessage));
        return;
      }
      LogUtil.info(StringDecoder.decode("")
              .intern(), "");
      return;
    }
    // Reached only when verification is on and the signature does not match.
    MapCommand mapCommand = new MapCommand(1021L);
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecoder.decode("").intern(), String.valueOf(transparentMessageCommand.getTimestamp()));
    String str = PackageUtil.getAppId(this.context, this.context.getPackageName());
    if (!TextUtils.isEmpty(str)) {
      map.put(StringDecoder.decode("").intern(), str);
    }
    mapCommand.setParams(map);
    PushCenter.getInstance().sendCommand(mapCommand);
  }
}
