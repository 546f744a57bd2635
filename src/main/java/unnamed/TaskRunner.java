package unnamed;

/** Runs posted tasks once started, until stopped. */
public interface TaskRunner {

    void start();

    void stop();

    void post(TaskMessage message);
}
