package unnamed;

import java.util.Collections;
import java.util.List;

/** A tx3g sample's subtitle: one cue, shown for as long as the sample lasts. */
public final class Tx3gSubtitle implements Subtitle {

    public static final Tx3gSubtitle EMPTY = new Tx3gSubtitle();

    public final List<Cue> cues;

    public Tx3gSubtitle(Cue cue) {
        this.cues = Collections.singletonList(cue);
    }

    private Tx3gSubtitle() {
        this.cues = Collections.emptyList();
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return cues;
    }
}
