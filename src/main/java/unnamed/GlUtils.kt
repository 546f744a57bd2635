/*
 * OpenGL ES and EGL helpers: a shared identity matrix and checks that log and throw a
 * RuntimeException when an EGL call, a GL call or a shader location lookup reports failure.
 */
package unnamed

import android.opengl.EGL14
import android.opengl.GLES20
import android.opengl.GLU
import android.util.Log

import apkmanager.stringen.v1.StringDecoder

object GlUtils {

    /**
     * 16-element array filled by identityMatrix() once, when the object is first initialised, and
     * shared by every caller.
     */
    @JvmField
    val IDENTITY_MATRIX = FloatArray(16).apply {
        identityMatrix()
    }

    @JvmStatic
    fun checkEglError(opName: String) {
        // eglGetError returns the last EGL error on the calling thread and resets it, so each
        // check covers only calls made since the previous one.
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            val msg = StringDecoder._se_v1("").intern() + opName +
                    StringDecoder._se_v1("").intern() + Integer.toHexString(error)
            Log.e(StringDecoder._se_v1("").intern(), msg)
            throw RuntimeException(msg)
        }
    }

    @JvmStatic
    fun checkGlError(opName: String) {
        // glGetError returns and clears a single error flag; if several are set, later checks
        // report the rest.
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            // The code is printed in hex, so GL_INVALID_OPERATION (0x502) appears as 502, followed
            // by GLU's text for it.
            val msg = StringDecoder._se_v1("").intern() + opName +
                    StringDecoder._se_v1("").intern() + Integer.toHexString(error) +
                    StringDecoder._se_v1("").intern() + GLU.gluErrorString(error)
            Log.e(StringDecoder._se_v1("").intern(), msg)
            throw RuntimeException(msg)
        }
    }

    @JvmStatic
    fun checkLocation(location: Int, label: String) {
        // Location queries return -1 when a name is not found, so any negative value is treated as
        // failure.
        if (location < 0) {
            val msg = StringDecoder._se_v1("").intern() + label + StringDecoder._se_v1("").intern()
            Log.e(StringDecoder._se_v1("").intern(), msg)
            throw RuntimeException(msg)
        }
    }
}
