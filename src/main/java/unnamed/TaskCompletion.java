/*
 * Holds one outcome under the object's lock. Whichever of setResult or setException runs first
 * wins; later calls return false and change nothing. Each getter returns null before completion,
 * and for the side that was not set.
 */
package unnamed;

/** Completes a task once, with a result or with an exception. */
public class TaskCompletion<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean setResult(T result) {
        if (complete) {
            return false;
        }
        this.result = result;
        complete = true;
        return true;
    }

    public synchronized boolean setException(Exception exception) {
        if (complete) {
            return false;
        }
        this.exception = exception;
        complete = true;
        return true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
