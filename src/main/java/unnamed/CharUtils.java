/*
 * Converts a long to a char with a range check, tests a char array for membership, and joins two
 * bytes into one big-endian char.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.base.Preconditions;

public final class CharUtils {
	public static char longToChar(long l) {
		char c = (char) l;
		// The cast round-trips only for 0 to 65535, so 65536 casts to 0, fails the comparison and
		// throws.
		Preconditions.checkArgument(c == l, StringDecoder._se_v1("").intern(), l);
		return c;
	}

	public static boolean containsChar(char[] chars, char c) {
		for (char ch : chars) {
			if (ch == c) {
				return true;
			}
		}
		return false;
	}

	public static char bytesToChar(byte b1, byte b2) {
		// b2 is masked so its sign bits can't spill into the high byte; for example, 0x12 and 0xFF
		// give 0x12FF.
		return (char) (b1 << 8 | b2 & 0xFF);
	}
}
