/* Stand-in for the player library's media format (the library is not part of this project): the fields the app reads. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;

public final class Format {

    /** Language. */
    public final String c;
    /** Codecs. */
    public final String i;
    /** Metadata. */
    public final Metadata j;
    /** Sample MIME type. */
    public final String l;

    Format(Builder builder) {
        c = builder.language;
        i = builder.codecs;
        j = builder.metadata;
        l = builder.sampleMimeType;
    }

    public static final class Builder {
        String language;
        String codecs;
        Metadata metadata;
        String sampleMimeType;

        /** Sets the sample MIME type. */
        public Builder g0(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        /** Builds the format. */
        public Format G() {
            return new Format(this);
        }
    }
}
