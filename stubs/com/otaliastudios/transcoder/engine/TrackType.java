/* Stand-in for the transcoder library's track type (this version of the library is not served). */
package com.otaliastudios.transcoder.engine;

public enum TrackType {
    VIDEO,
    AUDIO
}
