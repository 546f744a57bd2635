/*
 * Runs posted tasks in order on one background HandlerThread created with the given name and
 * priority; start must run before post, and stop quits the looper and drops both references.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadRunner implements TaskRunner {

	public HandlerThread thread;
	public Handler handler;

	public final String name;
	public final int priority;

	public HandlerThreadRunner(String name, int priority) {
		this.name = name;
		this.priority = priority;
	}

	@Override
	public void start() {
		thread = new HandlerThread(name, priority);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	@Override
	public void stop() {
		if (thread != null) {
			thread.quit();
			thread = null;
			handler = null;
		}
	}

	@Override
	public void post(TaskMessage message) {
		handler.post(message.runnable);
	}

}
