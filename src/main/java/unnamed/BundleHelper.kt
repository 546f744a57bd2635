/*
 * Java-callable static wrappers that put a nullable Size or SizeF into a Bundle under a key.
 */
package unnamed

import android.os.Bundle
import android.util.Size
import android.util.SizeF

object BundleHelper {
    @JvmStatic
    fun putSize(bundle: Bundle, s: String, size: Size?) {
        bundle.putSize(s, size)
    }

    @JvmStatic
    fun putSizeF(bundle: Bundle, s: String, size: SizeF?) {
        bundle.putSizeF(s, size)
    }
}
