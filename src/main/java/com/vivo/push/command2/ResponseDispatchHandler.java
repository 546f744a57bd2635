/*
 * Checks an incoming command and routes it to the push package's dispatcher. After rejecting a
 * missing context or command, it resolves the package info once and lets a few command types
 * change debug state or stop early. Commands of types 2002 to 2005 are validated and answered with
 * a result code when rejected. Every command that is not stopped goes to PushDispatcher.dispatch
 * under the resolved package name, but a disabled package receives a HeartbeatCommand in place of
 * the original.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandTask;
import com.vivo.push.PushCenter;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.BaseCommand;
import com.vivo.push.command.HeartbeatCommand;
import com.vivo.push.command.IntCommand;
import com.vivo.push.dispatch.PushDispatcher;
import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.util.CommandValidator;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PreferenceStore;

final class ResponseDispatchHandler extends CommandTask {
    public ResponseDispatchHandler(Command command) {
        super(command);
    }

    @Override
    public final void process(Command command) {
        Context appContext = this.context;
        String logPrefix = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        // With no context, the only action is a log line and nothing is dispatched.
        if(appContext == null) {

            LogUtil.d(tag, logPrefix + command + StringDecoder.decode("").intern());
        } else if(command == null) {

            LogUtil.d(tag, StringDecoder.decode("").intern());
        } else {

            // Resolved before the switch because both the type checks and the final dispatch
            // depend on it.
            PushPackageInfo packageInfo = PackageUtils.getPushPackageInfo(appContext);
            switch(command.getCommandType()) {
                case 2009:
                    // For 2009, when the configured debug flag is on, PushCenter is told, two
                    // preference stores are cleared, and push state is cleared only if push is not
                    // active.
                    LogUtil.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                    if(LogUtil.isDebug()) {
                        PushCenter.getInstance().onDebugEnabled();
                        PreferenceStore firstStore = new PreferenceStore();
                        firstStore.init(this.context, StringDecoder.decode("").intern());
                        firstStore.clear();
                        PreferenceStore secondStore = new PreferenceStore();
                        secondStore.init(this.context, StringDecoder.decode("").intern());
                        secondStore.clear();
                        if(!PushCenter.getInstance().isPushActive()) {
                            ClientConfigManagerImpl.getInstance(this.context).clearPush();
                        }
                    }
                    break;
                case 2011:
                    // Assumes a 2011 command is an IntCommand; its count selects the debug
                    // setting.
                    LogUtil.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug(((IntCommand)command).getCount()));
                    break;
                // These four types share one path; case 2005 is last, so control leaves the switch
                // without a break.
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                    if(packageInfo != null && !packageInfo.isDisabled()) {
                        BaseCommand baseCommand = (BaseCommand)command;
                        int checkResult = CommandValidator.validate(baseCommand);
                        // Zero means the command passed; any other value is reported with the
                        // session id and ends processing without dispatch.
                        if(checkResult != 0) {

                            PushCenter.getInstance().reportResult(baseCommand.getSessionId(), checkResult);
                            return;
                        }
                    } else {

                        // A missing or disabled package gets 1005 but processing continues, so a
                        // disabled package is then reported again with 1004 below.
                        PushCenter.getInstance().reportResult(((BaseCommand)command).getSessionId(), 1005);
                    }
            }

            if(packageInfo == null) {

                LogUtil.d(tag, logPrefix + command + StringDecoder.decode("").intern());
            } else {
                String packageName = packageInfo.getPackageName();
                if(packageInfo.isDisabled()) {
                    // The cast to BaseCommand can fail for other command types; the exception is
                    // caught so the heartbeat substitution still happens.
                    try {
                        PushCenter.getInstance().reportResult(((BaseCommand)command).getSessionId(), 1004);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The original command is replaced, so a disabled package still receives a
                    // dispatch, but only a heartbeat.
                    command = new HeartbeatCommand();

                    LogUtil.d(tag, logPrefix + command + StringDecoder.decode("").intern());
                }

                PushDispatcher.dispatch(this.context, packageName, command);
            }
        }
    }
}
