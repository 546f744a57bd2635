package unnamed;

/** The track groups a media source offers. */
public final class TrackGroupArray {
}
