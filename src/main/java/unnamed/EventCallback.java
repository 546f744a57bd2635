/*
 * A single-method callback that receives an FfprobeSession.
 */
package unnamed;

@FunctionalInterface
public interface EventCallback {
	void onEvent(FfprobeSession session);
}
