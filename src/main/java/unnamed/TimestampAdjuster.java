package unnamed;

/** Handed to the readers of a transport stream, to bring their timestamps onto one time line. */
public final class TimestampAdjuster {
}
