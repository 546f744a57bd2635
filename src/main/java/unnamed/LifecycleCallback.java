/*
 * Deprecated two-method callback signalled on start and on stop.
 */
package unnamed;

@Deprecated
public interface LifecycleCallback {

	void onStart();

	void onStop();
}
