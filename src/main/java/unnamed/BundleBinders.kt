/*
 * Static wrapper that stores a binder, which may be null, in a bundle under the given key.
 */
package unnamed

import android.os.Bundle
import android.os.IBinder

object BundleBinders {
    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
        bundle.putBinder(key, binder)
    }
}
