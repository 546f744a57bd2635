/*
 * A one-method callback, usable as a lambda, that receives an error code and its description.
 */
package unnamed;

@FunctionalInterface
public interface ErrorCallback {
    void onError(String errorCode, String errorDescription);
}
