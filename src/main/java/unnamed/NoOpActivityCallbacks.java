/*
 * Implements ActivityCallbacks with an onActivityCreated that ignores its activity.
 */
package unnamed;

import android.app.Activity;

public final class NoOpActivityCallbacks implements ActivityCallbacks {
    @Override
    public void onActivityCreated(Activity activity) {
    }
}
