package unnamed;

import com.otaliastudios.transcoder.engine.TrackType;

/** Gives each sample its output time. */
public interface Timestamper {

    long stamp(TrackType type, long timeUs);
}
