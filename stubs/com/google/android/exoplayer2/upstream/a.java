/* Stand-in for the player library's data spec type (the library is not part of this project). */
package com.google.android.exoplayer2.upstream;

public final class a {
}
