package unnamed

import java.nio.FloatBuffer

abstract class FloatVertexBuffer : GlDrawable() {

	abstract fun prepare()

	abstract val componentCount: Int

	val vertices: FloatArray = GlUtils.IDENTITY_MATRIX.copyOf()

	public abstract val buffer: FloatBuffer

	var offset: Int = 0

	open fun getVertexCount(): Int {
		return buffer.limit() / componentCount
	}

	open fun getStride(): Int {
		return componentCount * 4
	}
}
