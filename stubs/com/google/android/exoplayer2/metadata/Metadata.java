/* Stand-in for the player library's metadata list (the library is not part of this project). */
package com.google.android.exoplayer2.metadata;

public final class Metadata {

    /** One metadata entry. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    /** The number of entries. */
    public int f() {
        return entries.length;
    }

    /** The entry at the index. */
    public Entry e(int index) {
        return entries[index];
    }
}
