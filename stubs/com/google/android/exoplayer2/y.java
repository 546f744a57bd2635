/* Stand-in for the player library's renderer type (the library is not part of this project). */
package com.google.android.exoplayer2;

public interface y {
}
