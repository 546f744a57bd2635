/*
 * Builds an AudioFocusRequest from the caller's listener, focus mode, usage and content type. The
 * usage and content type first go into an AudioAttributes object, which the request builder then
 * takes. No state is kept between calls.
 */
package unnamed

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

class AudioFocusHelper {
    @SuppressLint("NewApi")
    fun buildAudioFocusRequest(
        audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener,
        focusMode: Int,
        audioAttributeUsageType: Int,
        audioAttributeContentType: Int
    ): AudioFocusRequest {
        val focusAttributes = AudioAttributes.Builder()
            .setUsage(audioAttributeUsageType)
            .setContentType(audioAttributeContentType)
            .build()

        // Delayed gain is accepted, so requestAudioFocus may answer AUDIOFOCUS_REQUEST_DELAYED and
        // call the listener later.
        return AudioFocusRequest.Builder(focusMode)
            .setAudioAttributes(focusAttributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(audioFocusChangeListener)
            .build()
    }
}
