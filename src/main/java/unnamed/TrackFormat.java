package unnamed;

/** The format of one stream of a program. */
public final class TrackFormat {
}
