/*
 * Runs one external command made of fixed StringDecoder strings plus a path built from filePath
 * and fileName, and waits for it to exit. The exit code is then reported to a Flutter
 * MethodChannel.Result through MainThreadReplier. run blocks its thread until the process
 * finishes, and the reply goes through the handler rather than straight to result.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

public class ShellCommandTask implements Runnable {
    public final String filePath;
    public final String fileName;
    public final MainThreadReplier handler;
    public final MethodChannel.Result result;

    public ShellCommandTask(String filePath, String fileName, MainThreadReplier handler,
                     MethodChannel.Result result) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        final var logTag = StringDecoder._se_v1("").intern();
        try {
            // The path is the concatenation of a prefix, filePath, a separator and fileName, and
            // none of the parts is checked.
            final var outputFilePath =
                    StringDecoder._se_v1("").intern() + filePath + StringDecoder._se_v1("").intern() + fileName;
            Log.d(logTag, String.format(StringDecoder._se_v1("").intern(),
                    filePath, fileName));
            final long start = System.currentTimeMillis();
            // Passing a String array means exec does not split the path on spaces; each element
            // becomes one argument.
            final var process = Runtime.getRuntime().exec(
                    new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                            outputFilePath});
            // waitFor blocks until the process exits, and any exit code, including a non-zero one,
            // is reported through postSuccess.
            final var exitCode = process.waitFor();
            final long end = System.currentTimeMillis();
            Log.d(logTag, String.format(StringDecoder._se_v1("").intern(), filePath,
                    fileName, exitCode, (end - start) / 1000L));
            handler.postSuccess(result, exitCode);
        } catch (final IOException | InterruptedException e) {
            Log.e(logTag, String.format(StringDecoder._se_v1("").intern(), filePath, fileName), e);
            handler.postError(result, StringDecoder._se_v1("").intern(), e.getMessage());
        }
    }
}
