/* Stand-in for the player library's parser exception (the library is not part of this project). */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ParserException extends IOException {

    private ParserException(String message) {
        super(message);
    }

    public static ParserException createForUnsupportedContainerFeature(String message) {
        return new ParserException(message);
    }
}
