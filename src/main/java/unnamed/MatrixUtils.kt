/*
 * Extensions that check a float array holds exactly 16 values and reset it to an identity matrix
 * in place.
 */
package unnamed

import android.opengl.Matrix
import apkmanager.stringen.v1.StringDecoder

internal fun FloatArray.requireMatrix4x4() {
    if(size != 16) throw RuntimeException(StringDecoder._se_v1("").intern())
}

internal fun FloatArray.identityMatrix(): FloatArray {
    this.requireMatrix4x4()
    Matrix.setIdentityM(this, 0)
    return this
}
