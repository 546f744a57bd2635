/*
 * Full-screen quad whose four corner vertices are drawn as one triangle strip, with GL error
 * checks before and after the draw call.
 */
package unnamed

import android.opengl.GLES20
import apkmanager.stringen.v1.StringDecoder
import java.nio.FloatBuffer

open class QuadRenderer : GlShape() {
    companion object {
        /**
         * The order bottom-left, bottom-right, top-left, top-right makes the strip form two
         * triangles that cover -1..1 in x and y.
         */
        val QUAD_COORDS = floatArrayOf(
            -1.0f, -1.0f,
            +1.0f, -1.0f,
            -1.0f, +1.0f,
            +1.0f, +1.0f
        )
    }

    override val vertexBuffer: FloatBuffer = BufferUtils.toFloatBuffer(*QUAD_COORDS.clone())

    override fun draw() {
        GlUtils.checkGlError(StringDecoder._se_v1("").intern())
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount)
        GlUtils.checkGlError(StringDecoder._se_v1("").intern())
    }
}
