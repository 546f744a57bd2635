package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageReporter;

final class ReportPackageCommand extends CommandHandler {
    public ReportPackageCommand(PushCommand command) {
        super(command);
    }

    @Override
    public final void onExecute(PushCommand command) {
        LogUtil.d(StringDecoder.decode("").intern(), new StringBuilder(StringDecoder.decode("").intern()).append(this.context.getPackageName()).toString());
        PackageReporter.getInstance(this.context).report();
    }
}
