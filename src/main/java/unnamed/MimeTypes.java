/*
 * Three lookups share the numbering in the class comment. getTrackType matches a MIME type.
 * getTrackTypeFromHeaders takes the MIME type out of a Content-Type header and passes it to
 * getTrackType. getTrackTypeFromUri matches the file name's extension instead. Letter case never
 * changes the answer: names and values are lowercased, and the header name is compared ignoring
 * case.
 */
package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The file type, as HlsExtractorFactory numbers them, that a MIME type, a Content-Type header or a
 * file name tells: 0 ADTS, 1 H.264, 2 WebP, 8 MPEG-TS, 11 MP4, 13 WebVTT; -1 when none tells.
 */
public final class MimeTypes {

    public static int getTrackType(String mimeType) {
        if (mimeType == null) {
            return -1;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language, so "Video/MP4"
        // gives 11.
        switch (mimeType.toLowerCase(Locale.ROOT)) {
            case "audio/aac":
                return 0;
            case "video/h264":
                return 1;
            case "image/webp":
                return 2;
            case "video/mp2t":
                return 8;
            case "video/mp4":
            case "audio/mp4":
            case "application/mp4":
                return 11;
            case "text/vtt":
                return 13;
            default:
                return -1;
        }
    }

    public static int getTrackTypeFromHeaders(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // The first Content-Type entry met, in any letter case, that has a non-empty value
            // decides the result; entries with no value are passed over.
            if ("content-type".equalsIgnoreCase(header.getKey())
                    && header.getValue() != null && !header.getValue().isEmpty()) {
                String value = header.getValue().get(0);
                int parameters = value.indexOf(';');
                // Parameters after ';' are cut off and the rest is trimmed, so "video/mp4;
                // codecs=avc1" becomes "video/mp4" and gives 11.
                return getTrackType((parameters == -1 ? value : value.substring(0, parameters)).trim());
            }
        }
        return -1;
    }

    public static int getTrackTypeFromUri(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return -1;
        }
        // "Clip.TS" becomes "clip.ts" and gives 8.
        name = name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".aac")) {
            return 0;
        } else if (name.endsWith(".h264") || name.endsWith(".264")) {
            return 1;
        } else if (name.endsWith(".webp")) {
            return 2;
        } else if (name.endsWith(".ts")) {
            return 8;
        } else if (name.endsWith(".mp4") || name.endsWith(".m4s") || name.endsWith(".m4a")
                || name.endsWith(".m4v")) {
            return 11;
        } else if (name.endsWith(".vtt") || name.endsWith(".webvtt")) {
            return 13;
        }
        return -1;
    }
}
