/*
 * A single hook that takes the activity that was created.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallbacks {
    void onActivityCreated(Activity activity);
}
