/*
 * Logs the current package name, then has the PackageReporter instance for this context send its
 * report; the command argument is not read.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageReporter;

final class ReportPackageCommand extends CommandHandler {
    public ReportPackageCommand(Command command) {
        super(command);
    }

    @Override
    public final void onExecute(Command command) {
        LogUtil.d(StringDecoder.decode("").intern(), new StringBuilder(StringDecoder.decode("").intern()).append(this.context.getPackageName()).toString());
        PackageReporter.getInstance(this.context).report();
    }
}
