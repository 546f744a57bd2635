package unnamed;

/** A task posted to a TaskRunner. */
public class TaskMessage {

    public final Runnable runnable;

    public TaskMessage(Runnable runnable) {
        this.runnable = runnable;
    }
}
