/*
 * Holds the current activity and toggles its keep-screen-on window flag. An activity must be set
 * before status or setKeepScreenOn are used, because both throw NoActivityException when none is
 * set.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager
import dev.fluttercommunity.plus.wakelock.NoActivityException

class WakelockManager {
    private var activity: Activity? = null

    val isKeepScreenOn: Boolean get() {
        val attrs = activity!!.window.attributes
        val flags = attrs.flags
        val keepScreenOnFlag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        // This parses as (flags and keepScreenOnFlag) != 0, because infix and binds tighter than
        // !=; with no activity the !! above throws instead.
        return flags and keepScreenOnFlag != 0
    }

    val status: KeepScreenResult
        @Throws(NoActivityException::class)
        get() {
            if (activity == null) {
                throw NoActivityException()
            }
            return KeepScreenResult(isKeepScreenOn)
        }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    @Throws(NoActivityException::class)
    fun setKeepScreenOn(request: KeepScreenRequest) {
        val activity = activity ?: throw NoActivityException()
        val keepOn = isKeepScreenOn
        // A null request value throws, and the flag is added or cleared only when it differs from
        // the current state.
        if (request.value!!) {
            if (!keepOn) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else if (keepOn) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
