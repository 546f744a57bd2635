package unnamed;

import java.util.List;

/** Decoded subtitle text. */
public interface Subtitle {

    /** The cues shown at the given time. */
    List<Cue> getCues(long timeUs);
}
