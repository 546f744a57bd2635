/*
 * Picks one EGL config with 8-bit red, green, blue and alpha channels for a GLES 2 or 3 renderable
 * type, optionally marked recordable.
 */
package unnamed

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLExt

object EglConfigChooser {

    private const val EGL_RECORDABLE_ANDROID = 0x3142

    /** An RGBA8888 config for the GLES version (2 or 3), recordable if asked; null if there is none. */
    fun choose(display: EGLDisplay, version: Int, recordable: Boolean): EGLConfig? {
        // Any version of 3 or more asks for ES3; anything lower falls back to ES2.
        val renderableType = if (version >= 3) EGLExt.EGL_OPENGL_ES3_BIT_KHR else EGL14.EGL_OPENGL_ES2_BIT
        val attributes = mutableListOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, renderableType
        )
        if (recordable) {
            attributes += listOf(EGL_RECORDABLE_ANDROID, 1)
        }
        // The list alternates attribute and value, and EGL_NONE marks its end.
        attributes += EGL14.EGL_NONE
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Asks for at most one match; a failed call or zero matches gives null.
        if (!EGL14.eglChooseConfig(display, attributes.toIntArray(), 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return null
        }
        return configs[0]
    }
}
