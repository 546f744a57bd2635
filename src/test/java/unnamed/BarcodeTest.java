/*
 * Checks QR decoding through a BarcodeDecoder whose result is a PointCollectingReader. The decoder
 * lambda wires the collector into a MultiFormatReader as its result point callback, so points
 * found while decoding are gathered. The tests draw a generated QR code as pixels, decode it, and
 * check the text, the format and the points. A failed decode must return null and leave the point
 * list empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class BarcodeTest {

    /** A decoder whose reader reports the points it finds to the PointCollectingReader. */
    private final BarcodeDecoder decoder = hints -> {
        MultiFormatReader reader = new MultiFormatReader();
        PointCollectingReader collector = new PointCollectingReader(reader);
        // An EnumMap copy lets the callback hint be added without changing the caller's map, which
        // here is an immutable singleton or empty map.
        Map<DecodeHintType, Object> all = new EnumMap<>(DecodeHintType.class);
        all.putAll(hints);
        all.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, collector);
        reader.setHints(all);
        return collector;
    };

    private static RGBLuminanceSource image(BitMatrix matrix) {
        // Pixels are row-major: (x, y) sits at y * width + x, so in a 120-wide code (5, 2) is
        // index 245. Set bits become opaque black and clear bits white.
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels);
    }

    @Test
    public void decodesAQrCodeAndCollectsItsPoints() throws Exception {
        PointCollectingReader reader = decoder.decode(
                Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE)));
        BitMatrix code = new QRCodeWriter().encode("pushsdk test", BarcodeFormat.QR_CODE, 120, 120);

        Result result = reader.decodeLuminance(image(code));

        assertEquals("pushsdk test", result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        // A QR code has three finder patterns, so at least three points are expected.
        assertTrue(reader.getFoundPoints().size() >= 3);
    }

    @Test
    public void aBlankImageGivesNoResultAndTheNextDecodeStartsOver() throws Exception {
        PointCollectingReader reader = decoder.decode(Collections.emptyMap());
        BitMatrix code = new QRCodeWriter().encode("one", BarcodeFormat.QR_CODE, 100, 100);
        reader.decodeLuminance(image(code));
        assertFalse(reader.getFoundPoints().isEmpty());

        // An all-clear BitMatrix gives an all-white image with no code in it; the empty point list
        // afterwards shows that the points from the earlier decode were not kept.
        assertNull(reader.decodeLuminance(image(new BitMatrix(100, 100))));
        assertTrue(reader.getFoundPoints().isEmpty());
    }
}
