package unnamed;

/** One packet of a program's data. */
public final class DataPacket {
}
