/*
 * Declares one operation that turns ZXing decode hints into a PointCollectingReader.
 */
package unnamed;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public interface BarcodeDecoder {
  PointCollectingReader decode(Map<DecodeHintType, ?> hints);
}
