package unnamed;

/** One step that works on a packet. */
public interface Processor {

    Packet process(Packet packet) throws Exception;
}
