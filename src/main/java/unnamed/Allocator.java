package unnamed;

/** Hands out the buffers that loaded media is kept in. */
public interface Allocator {
}
