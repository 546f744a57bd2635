/*
 * Static pass-throughs that return the lists from two FFmpegKitConfig calls, typed as FFmpeg and
 * FFprobe session lists.
 */
package unnamed;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import java.util.List;

public class FfmpegSessionProvider {

    public static List<FfmpegSession> getSessions() {
        return FFmpegKitConfig.y();
    }

    public static List<FfprobeSession> getProbeSessions() {
        return FFmpegKitConfig.F();
    }

}
