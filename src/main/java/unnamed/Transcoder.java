package unnamed;

import android.media.MediaFormat;

/** Moves one track's samples on, one step at a time. */
public interface Transcoder {

    boolean isFinished();

    void onFormatChanged(MediaFormat format);

    void release();

    /** Does one step; forFinished ends the track. Returns whether anything was done. */
    boolean processNext(boolean forFinished);
}
