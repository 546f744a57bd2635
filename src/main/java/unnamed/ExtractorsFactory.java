/*
 * Creates the extractor for a media source from its URI, format, caption formats, HTTP headers and
 * input, and returns it bundled with a format and output.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ExtractorsFactory {

    ExtractorHolder createExtractor(
            Uri uri,
            Format format,
            List<Format> muxedCaptionFormats,
            ExtractorOutput output,
            Map<String, List<String>> httpHeaders,
            ExtractorInput extractorInput,
            ProgressReporter progressReporter)
            throws IOException;
}
