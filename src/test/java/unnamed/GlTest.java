/*
 * Runs the EGL and GLES path under Robolectric: it builds a context, makes a window surface, draws
 * a quad, swaps buffers and releases, then checks the argument and location guards. Before each
 * test, the three EGL14 "no object" constants are replaced by handle-0 objects built through
 * reflection. The identity checks depend on that, because after release the code under test hands
 * back those same objects. The first test must keep its order: context, surface, makeCurrent,
 * renderer, draw, swap, release.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the GL path as far as Robolectric's EGL14 and GLES20 go: they draw nothing. Robolectric
 * runs no native class set-up, so EGL14's "no display/context/surface" constants are set here as
 * that set-up sets them on a device (handle 0).
 */
@RunWith(RobolectricTestRunner.class)
public class GlTest {

    /**
     * Gets the handle class's non-public long constructor and calls it with 0; setAccessible is
     * needed because that constructor cannot be reached from here otherwise.
     */
    private static <T> T handleZero(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor(long.class);
        constructor.setAccessible(true);
        return constructor.newInstance(0L);
    }

    /**
     * Runs before each test, so the constants are in place before any EglCore reads them.
     */
    @Before
    public void setUpEglConstants() throws Exception {
        EGL14.EGL_NO_DISPLAY = handleZero(EGLDisplay.class);
        EGL14.EGL_NO_CONTEXT = handleZero(EGLContext.class);
        EGL14.EGL_NO_SURFACE = handleZero(EGLSurface.class);
    }

    @Test
    public void eglCoreMakesAContextAndSurfaceAndTheQuadDraws() {
        // The flags 2 | 1 make 3, and with them the reported GL version is 3; the no-argument
        // constructor in the next test reports 2.
        EglCore egl = new EglCore(EGL14.EGL_NO_CONTEXT, 2 | 1);
        assertEquals(3, egl.getGlVersion());
        assertNotSame(EGL14.EGL_NO_CONTEXT, egl.getContext());

        // SurfaceTexture(1) wraps texture name 1, and the surface is made current before
        // QuadRenderer is built, so its GL calls have a current context.
        EGLSurface surface = egl.createWindowSurface(new SurfaceTexture(1));
        egl.makeCurrent(surface);
        QuadRenderer quad = new QuadRenderer();
        assertEquals(4, quad.getVertexCount());
        quad.draw();
        assertTrue(egl.swapBuffers(surface));

        egl.release();
        // This assertSame holds only because the @Before step put these exact objects into EGL14.
        assertSame(EGL14.EGL_NO_DISPLAY, egl.getDisplay());
        assertNull(egl.getConfig());
    }

    @Test
    public void wrongInputsAndGlErrorsThrow() {
        EglCore egl = new EglCore();
        assertEquals(2, egl.getGlVersion());
        // A String is not a surface object, so surface creation throws rather than returning a
        // surface.
        assertThrows(RuntimeException.class, () -> egl.createWindowSurface("not a surface"));
        // A location of -1 throws, while 0 passes without error.
        assertThrows(RuntimeException.class, () -> GlUtils.checkLocation(-1, "uColor"));
        GlUtils.checkLocation(0, "uColor");

        float[] identity = new float[16];
        // i takes 0, 5, 10 and 15, the diagonal of a 4x4 matrix, so this builds the identity
        // matrix to compare with.
        for (int i = 0; i < 16; i += 5) {
            identity[i] = 1f;
        }
        assertArrayEquals(identity, GlUtils.IDENTITY_MATRIX, 0f);
        egl.release();
    }
}
