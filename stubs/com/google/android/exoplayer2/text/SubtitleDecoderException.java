/* Stand-in for the player library's subtitle decoder exception (the library is not part of this project). */
package com.google.android.exoplayer2.text;

public class SubtitleDecoderException extends Exception {

    public SubtitleDecoderException(String message) {
        super(message);
    }
}
