/*
 * Internal contract for something that reports an integer size and can draw itself.
 */
package unnamed

internal interface Drawable2 {
    val size: Int
    fun draw()
}
