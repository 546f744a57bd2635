package unnamed;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

/** An ffmpeg session; each one created goes into the session history. */
public class FfmpegSession {

    public FfmpegSession() {
        FFmpegKitConfig.addSession(this);
    }
}
