package unnamed;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

/** An ffprobe session; each one created goes into the session history. */
public class FfprobeSession {

    public FfprobeSession() {
        FFmpegKitConfig.addSession(this);
    }
}
