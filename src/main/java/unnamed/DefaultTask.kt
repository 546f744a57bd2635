/*
 * A Drawable2 whose size is its mode and whose draw does nothing.
 */
package unnamed

class DefaultTask(val mode: Int) : Drawable2 {
    override val size: Int
        get() = mode
    override fun draw() {
    }
}
