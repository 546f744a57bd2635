package unnamed;

/** The data that a ProcessorChain hands from step to step. */
public class Packet {
}
