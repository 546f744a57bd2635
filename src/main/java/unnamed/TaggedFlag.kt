/*
 * Pairs a label with an on/off flag; describe joins the label and a state word with one space.
 */
package unnamed

import apkmanager.stringen.v1.StringDecoder

data class TaggedFlag(
  val label: String,
  val enabled: Boolean,
) {
  fun describe(): String {
    val state = if (enabled) StringDecoder._se_v1("").intern() else StringDecoder._se_v1("").intern()
    return "$label $state"
  }
}
