/*
 * Wraps a ZXing Reader to decode barcodes while recording the candidate result points reported
 * through ResultPointCallback. Each decode clears the recorded points first, so getFoundPoints
 * reflects only the latest attempt, and it returns a copy. decodeLuminance binarizes a luminance
 * source with HybridBinarizer and hands it to decodeBitmap.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class PointCollectingReader implements ResultPointCallback {
    public List<ResultPoint> foundPoints;
    public Reader reader;

    public PointCollectingReader(Reader reader) {
        this.foundPoints = new ArrayList<>();
        this.reader = reader;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint resultPoint) {
        this.foundPoints.add(resultPoint);
    }

    /**
     * Any decode failure is swallowed and yields null, and the reader is reset in every case. A
     * MultiFormatReader uses decodeWithState, which reuses the hints already set on it instead of
     * reconfiguring.
     */
    public Result decodeBitmap(BinaryBitmap binaryBitmap) {
        this.foundPoints.clear();

        com.google.zxing.Result result = null;
        try {
            Reader reader = this.reader;
            if (reader instanceof MultiFormatReader) {
                result = ((MultiFormatReader) reader).decodeWithState(binaryBitmap);
            } else {
                result = reader.decode(binaryBitmap);
            }
        } catch (Exception e) {
        } finally {
            this.reader.reset();
        }

        return result;
    }

    public Result decodeLuminance(LuminanceSource input) {
        return decodeBitmap(toBinaryBitmap(input));
    }

    public List<ResultPoint> getFoundPoints() {
        return new ArrayList<>(this.foundPoints);
    }

    public BinaryBitmap toBinaryBitmap(LuminanceSource input) {
        return new BinaryBitmap(new HybridBinarizer(input));
    }
}
