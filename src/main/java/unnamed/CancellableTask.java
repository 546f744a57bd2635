package unnamed;

/** A task that its owner can cancel. */
public class CancellableTask<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
