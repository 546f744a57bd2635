/*
 * Reads a big-endian 32-bit int from the first four bytes, so [0,0,1,0] gives 256; parseOrZero
 * turns any failure, such as under four bytes, into 0.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException

object BytesParser {
    @Throws(IOException::class)
    fun parse(bytes: ByteArray): Int {
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val byteStreamReader = DataInputStream(byteArrayInputStream)
        return byteStreamReader.readInt()
    }

    fun parseOrZero(bytes: ByteArray): Int {
        return try {
            parse(bytes)
        } catch (e: Exception) {
            0
        }
    }
}
