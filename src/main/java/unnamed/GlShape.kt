/*
 * A 2D shape drawn with GL whose vertex count is derived from its float buffer.
 */
package unnamed

import java.nio.FloatBuffer

/** A shape drawn from 2D vertices. */
abstract class GlShape : GlDrawable() {

    abstract val vertexBuffer: FloatBuffer

    /**
     * The limit counts floats, two per vertex: a limit of 8 gives 4 vertices.
     */
    val vertexCount: Int
        get() = vertexBuffer.limit() / COORDS_PER_VERTEX

    abstract fun draw()

    companion object {
        const val COORDS_PER_VERTEX = 2
    }
}
