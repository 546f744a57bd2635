package unnamed

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.util.Log
import android.view.Surface

import apkmanager.stringen.v1.StringDecoder

/**
 * Core EGL state (display, context, config).
 */
class EglCore
/**
 * Prepares EGL display and creates a context.
 *
 *
 * @param sharedContext The context to share, or EGL_NO_CONTEXT if sharing is not desired.
 * @param flags Configuration bit flags: bit 0 requests a recordable config, bit 1 tries GLES 3.
 */
@JvmOverloads constructor(sharedContext: EGLContext = EGL14.EGL_NO_CONTEXT, flags: Int = 0) {

    /**
     * Returns a reference to our EGLDisplay connection.
     */
    var display: EGLDisplay? = EGL14.EGL_NO_DISPLAY
        private set
    /**
     * Returns a reference to our EGLContext connection.
     */
    var context: EGLContext? = EGL14.EGL_NO_CONTEXT
        private set
    /**
     * Returns the OpenGLES major version.
     */
    var glVersion = -1
        private set
    /**
     * Returns a reference to our EGLConfig connection.
     */
    var config: EGLConfig? = null
        private set

    /**
     * Destroys the specified surface.
     */
    fun destroySurface(eglSurface: EGLSurface) {
        EGL14.eglDestroySurface(display, eglSurface)
    }

    /**
     * Calls eglSwapBuffers.  Use this to "publish" the current frame.
     *
     * @return false on failure
     */
    fun swapBuffers(eglSurface: EGLSurface): Boolean {
        return EGL14.eglSwapBuffers(display, eglSurface)
    }

    /**
     * Sends the presentation time stamp to EGL.  Time is expressed in nanoseconds.
     */
    fun setPresentationTime(eglSurface: EGLSurface, nsecs: Long) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs)
    }

    /**
     * Creates an EGL surface associated with a Surface or SurfaceTexture.
     */
    fun createWindowSurface(surface: Any): EGLSurface {
        if (surface !is Surface && surface !is SurfaceTexture) {
            throw RuntimeException(StringDecoder._se_v1("").intern() + surface)
        }

        // Create a window surface, and attach it to the Surface we received.
        val eglSurface: EGLSurface?
        intArrayOf(EGL14.EGL_NONE).also {
            eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, it, 0)
            GlUtils.checkEglError(StringDecoder._se_v1("").intern())
        }
        if (eglSurface == null) {
            throw RuntimeException(StringDecoder._se_v1("").intern())
        }
        return eglSurface
    }

    /**
     * Makes our EGL context and surface current.
     */
    fun makeCurrent(eglSurface: EGLSurface) {
        if (display === EGL14.EGL_NO_DISPLAY) {
            Log.d(TAG, StringDecoder._se_v1("").intern())
        }
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw RuntimeException(StringDecoder._se_v1("").intern())
        }
    }

    /**
     * Discards all resources held by this class, notably the EGL context.
     *
     *
     * On completion, no context will be current.
     */
    fun release() {
        if (display !== EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(
                display,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT
            )
            EGL14.eglDestroyContext(display, context)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(display)
        }
        display = EGL14.EGL_NO_DISPLAY
        context = EGL14.EGL_NO_CONTEXT
        config = null
    }

    protected fun finalize() {
        // Releases the EGL resources if the owner has not done so.
        if (display !== EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, StringDecoder._se_v1("").intern())
            release()
        }
    }

    companion object {
        @JvmField
        val TAG = EglCore::class.java.simpleName
    }

    init {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display === EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException(StringDecoder._se_v1("").intern())
        }
        val version = IntArray(2)
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null
            throw RuntimeException(StringDecoder._se_v1("").intern())
        }

        // Try to create an OpenGL ES 3 context if requested.
        run {
            val tryEs3 = flags and 2 != 0
            if (tryEs3) {
                val tryRecordable = flags and 1 != 0
                val config: EGLConfig? = EglConfigChooser.choose(
                    display!!, 3, tryRecordable
                )
                if (config != null) {
                    val attrib3_list = intArrayOf(
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE
                    )
                    val context = EGL14.eglCreateContext(
                        display, config, sharedContext, attrib3_list, 0
                    )
                    try {
                        GlUtils.checkEglError(StringDecoder._se_v1("").intern())
                        this.config = config
                        this.context = context
                        glVersion = 3
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
        if (this.context === EGL14.EGL_NO_CONTEXT) {
            val tryRecordable = flags and 1 != 0
            val config: EGLConfig? = EglConfigChooser.choose(
                display!!, 2, tryRecordable
            )
            if (config == null) {
                throw RuntimeException(StringDecoder._se_v1("").intern())
            }
            val attrib2_list = intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
            )
            val context = EGL14.eglCreateContext(
                display, config, sharedContext, attrib2_list, 0
            )
            GlUtils.checkEglError(StringDecoder._se_v1("").intern())
            this.config = config
            this.context = context
            glVersion = 2
        }
    }
}
