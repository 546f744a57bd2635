/*
 * Handles an incoming notification command and rejects the message if the app package fails
 * validation, if push is disabled, or if verification is on and the signature does not match. Each
 * rejection sends a coded MapCommand carrying the command timestamp and, when non-empty, the app
 * id. A token command carrying the timestamp is sent once the package check passes, before the
 * other checks. When every check passes and the command holds an item, display goes to a
 * NotificationShowTask on TaskExecutor. Otherwise the missing item is logged and reported with
 * code 1027.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushCenter;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.InsideNotificationCommand;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;
import java.util.Map;

public final class NotificationMessageCommand extends CommandHandler {

    public NotificationMessageCommand(Command command) {
        super(command);
    }

    @Override
    public final void execute(Command command) {
        String TAG = StringDecoder.decode("").intern();
        // A null command is only logged, and no reply or stats report is sent.
        if (command == null) {
            LogUtil.info(TAG, "");
            return;
        }
        // The push-enabled flag is read here but acted on only after the package check and the
        // token send, so an app with push disabled still sends its token command.
        boolean isEnable = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        //将命令转为通知命令
        final InsideNotificationCommand insideNotificationCommand = (InsideNotificationCommand) command;
        // The package check runs first: an invalid package returns with code 2101 before any token
        // command is sent.
        if (!PackageUtils.isAppValid(this.context, this.context.getPackageName())) {
            //非法包异常
            MapCommand _error = new MapCommand(2101L);
            Map<String, String> _param = new HashMap<String, String>();
            _param.put(StringDecoder.decode("").intern(), String.valueOf(insideNotificationCommand.getTimestamp()));
            String _appid = PackageUtil.getAppId(this.context, this.context.getPackageName());
            // The app id entry is added only when non-empty, so the map may hold just the
            // timestamp.
            if (!TextUtils.isEmpty(_appid)) {
                _param.put(StringDecoder.decode("").intern(), _appid);
            }
            _error.setParams(_param);
            //将异常命令发送
            PushCenter.getInstance().sendCommand(_error);
            return;
        }
        //获取token命令
        TokenCommand tokenCommand = new TokenCommand(String.valueOf(insideNotificationCommand.getTimestamp()));
        //将token命令发送出去
        PushCenter.getInstance().sendCommand(tokenCommand);
        LogUtil.debug(TAG, StringDecoder.decode("").intern() + this.context.getPackageName() + StringDecoder.decode("").intern() + isEnable);
        // Disabled push replies with code 1020 and the same timestamp and app id parameters as the
        // package error.
        if (!isEnable) {
            MapCommand _error = new MapCommand(1020L);
            Map<String, String> _param = new HashMap<String, String>();
            //获取命令的时间戳
            _param.put(StringDecoder.decode("").intern(),
                    String.valueOf(insideNotificationCommand.getTimestamp()));
            String _appid = PackageUtil.getAppId(this.context, this.context.getPackageName());
            if (!(TextUtils.isEmpty(_appid))) {
                _param.put(StringDecoder.decode("").intern(), _appid);
            }
            _error.setParams(_param);
            PushCenter.getInstance().sendCommand(_error);
            return;
        }
        // The signature is checked only when PushCenter has verification enabled, and a mismatch
        // replies with code 1021 and drops the message.
        if (PushCenter.getInstance().isVerifyEnabled() && !verifySignature(PackageUtil.getAppKey(this.context), insideNotificationCommand
                .getJson(), insideNotificationCommand.getMessageId())) {
            MapCommand _error = new MapCommand(1021L);
            Map<String, String> _param = new HashMap<String, String>();
            _param.put(StringDecoder.decode("").intern(), String.valueOf(insideNotificationCommand.getTimestamp()));
            String _appid = PackageUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(_appid)) {
                _param.put(StringDecoder.decode("").intern(), _appid);
            }
            _error.setParams(_param);
            PushCenter.getInstance().sendCommand(_error);
            return;
        }
        //获取通知的item
        final InsideNotificationItem insideNotificationItem = insideNotificationCommand.getItem();
        // The item is shown through TaskExecutor, and the task keeps this handler as its owner to
        // reach its context and push callback.
        if (insideNotificationItem != null) {
            int str = insideNotificationItem.getTargetType();
            String str1 = insideNotificationItem.getTragetContent();
            LogUtil.debug(TAG, StringDecoder.decode("").intern() + str + StringDecoder.decode("").intern() + str1);
            TaskExecutor.execute(new NotificationShowTask(this, insideNotificationItem, insideNotificationCommand));
            return;
        }
        // A command without an item is logged and counted through StatsReporter with code 1027,
        // and no MapCommand is sent back.
        LogUtil.info(TAG, StringDecoder.decode("").intern());
        LogUtil.warn(this.context, StringDecoder.decode("").intern() + insideNotificationCommand.getTimestamp());
        StatsReporter.report(this.context, insideNotificationCommand.getTimestamp(), 1027L);
    }

    /**
     * Outcome hook for showing one notification; NotificationShowCallbackImpl reports stats for
     * each outcome.
     */
    public static interface ShowCallback {
        void onSuccess();

        void onFailure();
    }
}
