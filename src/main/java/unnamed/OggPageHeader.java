/*
 * Reads page headers from a paged container stream and finds page boundaries in it. populateHeader
 * fills the public fields from the 27-byte fixed header and the segment table, summing the lace
 * values into payloadSize. skipToPageHeaderBefore scans one byte at a time for the 4-byte capture
 * value. The object is reused between pages: fields are reset at the start of each populate call,
 * and scratch and laces are overwritten each time.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.base.Preconditions;
import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

public final class OggPageHeader {

  public int streamStructureVersion;
  public int headerType;
  public long granulePosition;
  public long pageSequenceNumber;

  public long serialNumber;
  public long pageChecksum;
  public int pageSegmentCount;
  public int headerSize;
  public int payloadSize;

  /**
   * The array holds the maximum segment count, because pageSegmentCount is a single unsigned byte
   * (0 to 255).
   */
  public final int[] laces = new int[255];
  public final ByteReader scratch = new ByteReader(255);

  public OggPageHeader() {}

  public void reset() {
    streamStructureVersion = 0;
    headerType = 0;
    granulePosition = 0;
    serialNumber = 0;
    pageSequenceNumber = 0;
    pageChecksum = 0;
    pageSegmentCount = 0;
    headerSize = 0;
    payloadSize = 0;
  }

  public boolean populateHeader(ExtractorInput input, boolean quiet) throws IOException {
    // Resetting first is required, because payloadSize is accumulated with += below.
    reset();

    // 27-byte fixed header, starting with the capture pattern
    scratch.reset(/* limit= */ 27);
    // A mismatching leading value returns false even when quiet is false.
    if (!ExtractorUtil.readFully(
            input, scratch.getData(), 0, 27, quiet)
            || scratch.readInt() != 1332176723L) {
      return false;
    }

    streamStructureVersion = scratch.readUnsignedByte();
    // Only version 0 is accepted; quiet decides between returning false and throwing a
    // ParserException.
    if (streamStructureVersion != 0) {
      if (quiet) {
        return false;
      }
      throw ParserException.createForUnsupportedContainerFeature(StringDecoder.decode("").intern());
    }

    headerType = scratch.readUnsignedByte();
    granulePosition = scratch.readLittleEndianLong();
    serialNumber = scratch.readLittleEndianUnsignedInt();
    pageSequenceNumber = scratch.readLittleEndianUnsignedInt();
    pageChecksum = scratch.readLittleEndianUnsignedInt();
    pageSegmentCount = scratch.readUnsignedByte();
    // For example, 3 segments give a header size of 27 + 3 = 30 bytes.
    headerSize = 27 + pageSegmentCount;

    scratch.reset( /* limit= */ pageSegmentCount);
    if (!ExtractorUtil.readFully(input, scratch.getData(), 0, pageSegmentCount, quiet)) {
      return false;
    }

    for (int i = 0; i < pageSegmentCount; i++) {
      laces[i] = scratch.readUnsignedByte();
      // For example, laces of 255, 255 and 10 give a payload size of 520.
      payloadSize += laces[i];
    }

    return true;
  }

  public boolean skipToPageHeaderBefore(ExtractorInput input, long limit) throws IOException {
    // The check requires that no peek is pending when the search starts.
    Preconditions.checkState(input.getPosition() == input.getPeekPosition());

    scratch.reset(/* limit= */ 4);
    // The scan stops while four bytes still fit before the limit, and a limit of -1 means no
    // bound.
    while ((limit == -1L || input.getPosition() + 4 < limit)
            && ExtractorUtil.readFully(
            input, scratch.getData(), /* offset= */ 0, /* length= */ 4, /* allowEndOfInput= */ true)) {
      scratch.setPosition(/* position= */ 0);
      if (scratch.readInt() == 1332176723L) {
        input.resetPeekPosition();
        return true;
      }
      input.skip(1);
    }

    // When no capture value is found, the remaining bytes up to the limit are skipped one at a
    // time and false is returned; with -1 this continues to the end of input.
    while ((limit == -1L || input.getPosition() < limit)) {
      if (input.skip(1) == -1) {
        return false;
      }
    }
    return false;
  }

  public boolean skipToNextPage(ExtractorInput input) throws IOException {
    return skipToPageHeaderBefore(input, -1L);
  }
}
