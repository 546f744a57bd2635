package unnamed;

/**
 * A cancellation flag that work can look at; once cancelled it stays so.
 */
public class CancellationToken {
    public volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }
}
