/*
 * Holds one State value in a read-only field.
 */
package unnamed

import kotlin.jvm.JvmField

class StateHolder2(@JvmField val state: State)
