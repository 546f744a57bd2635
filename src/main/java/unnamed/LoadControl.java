/*
 * Receives prepare, track-selection, stop and release notifications. It also exposes an Allocator
 * and back-buffer settings, and decides from buffered durations and playback speed whether
 * playback may start and loading may continue.
 */
package unnamed;

public interface LoadControl {

  void onPrepared();

  void onTracksSelected(
      com.google.android.exoplayer2.y[] renderers, TrackGroupArray trackGroups, TrackSelection[] trackSelections);

  void onStopped();

  void release();

  Allocator getAllocator();

  long getBackBufferDurationUs();

  boolean retainBackBuffer();

  boolean shouldStartPlayback(
      long bufferedDurationUs, long bufferDurationAbsoluteUs, float playbackSpeed);

  boolean shouldContinueLoading(
      long bufferedDurationUs, float playbackSpeed, boolean targetLiveOffsetUsExceedsWindowDurationUs, long targetLiveOffsetUs);
}
