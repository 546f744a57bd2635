package unnamed;

/** Told of a data source's transfers. */
public interface TransferListener {
}
