/*
 * Holds the encryption parameters of one media sample, both in public fields and in a
 * MediaCodec.CryptoInfo that is passed on to the codec. setSampleData copies every value into both
 * places. On API 24 and above it also applies the encrypt/skip block pattern through a
 * PatternSetter, which is only created on those versions. addClearBytes adds to the first
 * clear-size entry in place, in an array that the CryptoInfo shares.
 */
package unnamed;

import android.media.MediaCodec;

import com.google.common.base.Preconditions;

public final class CryptoInfoWrapper {
  public byte[] iv;
  public byte[] key;
  public int mode;
  public int[] clearSizes;
  public int[] encryptedSizes;
  public int subSampleCount;
  public int encryptedBlocks;
  public int clearBlocks;

  public final MediaCodec.CryptoInfo cryptoInfo;
  public final PatternSetter patternSetter;

  public CryptoInfoWrapper() {
    cryptoInfo = new MediaCodec.CryptoInfo();
    // CryptoInfo.Pattern needs API 24, so below that the setter is null and setSampleData skips
    // the pattern step under the same condition.
    patternSetter = Util.SDK_INT >= 24 ? new PatternSetter(cryptoInfo) : null;
  }

  /**
   * Returns the original Android {@link MediaCodec.CryptoInfo}.
   */
  public MediaCodec.CryptoInfo getCryptoInfo() {
    return cryptoInfo;
  }

  /**
   * Adds clearBytes to the current number of leading clear bytes.
   */
  public void addClearBytes(int clearBytes) {
    // Zero is a no-op, so no array is allocated just to add nothing.
    if (clearBytes == 0) {
      return;
    }
    // When no clear sizes exist yet, a one-element array is created and shared with cryptoInfo, so
    // later increments show up in both.
    if (clearSizes == null) {
      clearSizes = new int[1];
      cryptoInfo.numBytesOfClearData = clearSizes;
    }
    // Arrays are shared by reference, so this also changes an array that a caller passed to
    // setSampleData.
    clearSizes[0] += clearBytes;
  }

  public void setSampleData(
      int subSampleCount,
      int[] clearSizes,
      int[] encryptedSizes,
      byte[] key,
      byte[] iv,
      int mode,
      int encryptedBlocks,
      int clearBlocks) {
    this.subSampleCount = subSampleCount;
    this.clearSizes = clearSizes;
    this.encryptedSizes = encryptedSizes;
    this.key = key;
    this.iv = iv;
    this.mode = mode;
    this.encryptedBlocks = encryptedBlocks;
    this.clearBlocks = clearBlocks;

    cryptoInfo.numSubSamples = subSampleCount;
    // These arrays are stored by reference and not copied, so the fields and cryptoInfo always
    // point to the same arrays.
    cryptoInfo.numBytesOfClearData = clearSizes;
    cryptoInfo.numBytesOfEncryptedData = encryptedSizes;
    cryptoInfo.key = key;
    cryptoInfo.iv = iv;
    cryptoInfo.mode = mode;
    if (Util.SDK_INT >= 24) {
      Preconditions.checkNotNull(patternSetter).applyPattern(encryptedBlocks, clearBlocks);
    }
  }

  public static final class PatternSetter {
    public final MediaCodec.CryptoInfo cryptoInfo;

    public final MediaCodec.CryptoInfo.Pattern pattern;

    public PatternSetter(MediaCodec.CryptoInfo cryptoInfo) {
      this.cryptoInfo = cryptoInfo;
      // One Pattern object is reused: applyPattern overwrites its two counts and then sets it on
      // the shared CryptoInfo.
      pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public final void applyPattern(int blocksToEncrypt, int blocksToSkip) {
      pattern.set(blocksToEncrypt, blocksToSkip);
      cryptoInfo.setPattern(pattern);
    }
  }
}
