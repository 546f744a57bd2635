/*
 * Chooses and builds an extractor for an HLS segment by probing candidates in priority order.
 * createExtractor first takes the type codes derived from the Format, the HTTP headers and the
 * URI, then appends the remaining entries of extraTypes, with addIfSupported dropping unknown and
 * repeated codes. Each candidate built by createExtractorForType is probed through tryProbe, which
 * rewinds the peek position every time, and the first extractor that accepts the input is
 * returned. If none accepts, the first candidate whose code matched a hint, or was 11, is returned
 * as a fallback. The two fields affect only the type-11 extractor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.hls.HlsTrackMetadataEntry;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HlsExtractorFactory implements ExtractorsFactory {

    /**
     * Sets the probing order after the hinted codes, and addIfSupported also uses it as the
     * whitelist, so a hint outside it is ignored.
     */
    public static final int[] extraTypes = new int[] {2, 8, 11, 13, 0, 1, 7};
    /**
     * These bits are ORed into the muxed extractor's flags, which always have 0x10 set as well.
     */
    public final int extractorMode;
    /**
     * When this is true and no caption formats are supplied, the muxed extractor receives a
     * one-element list holding a Format built from a decoded string.
     */
    public final boolean exposeCaptions;

    public HlsExtractorFactory() {
        this(
                /* extractorMode= */ 0,
                /* exposeCaptions= */ true);
    }

    public HlsExtractorFactory(int extractorMode, boolean exposeCaptions) {
        this.extractorMode = extractorMode;
        this.exposeCaptions = exposeCaptions;
    }

    @Override
    public ExtractorHolder createExtractor(
            Uri uri,
            Format format,
            List<Format> muxedCaptionFormats,
            ExtractorOutput output,
            Map<String, List<String>> httpHeaders,
            ExtractorInput extractorInput,
            ProgressReporter progressReporter)
            throws IOException {
        int formatsTrackType = MimeTypes.getTrackType(format.l);
        int httpHeadersTrackType = MimeTypes.getTrackTypeFromHeaders(httpHeaders);
        int uriTrackType = MimeTypes.getTrackTypeFromUri(uri);

        // With hints 8, 8 and 11, the list becomes [8, 11, 2, 13, 0, 1, 7]: the repeated 8 is
        // dropped, and 8 and 11 are skipped again when the extras are appended, so the list never
        // exceeds seven entries.
        List<Integer> trackTypes = new ArrayList<>(extraTypes.length);
        addIfSupported(formatsTrackType, trackTypes);
        addIfSupported(httpHeadersTrackType, trackTypes);
        addIfSupported(uriTrackType, trackTypes);
        for (int extraType : extraTypes) {
            addIfSupported(extraType, trackTypes);
        }
        // Probing starts from the input's current read position, and any peek left over from
        // before is discarded.
        extractorInput.resetPeekPosition();
        Extractor defaultExtractor = null;
        for (int i = 0; i < trackTypes.size(); i++) {
            int trackType = trackTypes.get(i);
            // checkNotNull cannot fire here, because every code that reaches the list has a case
            // in createExtractorForType.
            Extractor extractor =
                    Preconditions.checkNotNull(
                            createExtractorForType(trackType, format, muxedCaptionFormats, output));
            if (tryProbe(extractor, extractorInput)) {
                return new ExtractorHolder(extractor, format, output);
            }
            // type 11 also qualifies as the fallback extractor
            if (defaultExtractor == null
                    && (trackType == formatsTrackType
                    || trackType == httpHeadersTrackType
                    || trackType == uriTrackType
                    || trackType == 11)) {
                // Only the first qualifying candidate is kept, and hinted codes come first in the
                // list, so a hinted extractor takes precedence over type 11.
                defaultExtractor = extractor;
            }
        }
        // The fallback is never null at this point, because 11 is always a candidate: it is either
        // returned by a successful probe or becomes the fallback if no earlier candidate did.
        return new ExtractorHolder(
                Preconditions.checkNotNull(defaultExtractor), format, output);
    }

    @SuppressLint("SwitchIntDef")
    public final Extractor createExtractorForType(
            int trackType, Format format, List<Format> muxedCaptionFormats,
            ExtractorOutput output) {
        // Codes outside the switch return null, but createExtractor passes only codes from
        // extraTypes, and every one of them has a case.
        switch (trackType) {
            case 0:
                return new AdtsExtractor();
            case 1:
                return new H264Extractor();
            case 2:
                return new WebpExtractor();
            case 7:
                return new PassthroughExtractor(0, 0L);
            case 8:
                return createTsExtractor(output, format, muxedCaptionFormats);
            case 11:
                return createMuxedExtractor(
                        extractorMode, exposeCaptions, format, muxedCaptionFormats, output);
            case 13:
                return new WebvttExtractor(format.c, output);
            default:
                return null;
        }
    }

    /**
     * First-seen order is kept; Ints.indexOf returns -1 for a code that extraTypes does not
     * contain.
     */
    public static void addIfSupported(int trackType, List<Integer> trackTypes) {
        if (Ints.indexOf(extraTypes, trackType) != -1
                && !trackTypes.contains(trackType)) {
            trackTypes.add(trackType);
        }
    }

    public static TsExtractor createTsExtractor(
            ExtractorOutput output,
            Format firstSampleFormat,
            List<Format> muxedCaptionFormats) {
        // Flag 4 is set only when the format carries an HLS track metadata entry whose list is
        // non-empty, and a null caption list is replaced with an empty one.
        int flags = hasHlsTrackMetadata(firstSampleFormat) ? 4
                : 0;
        return new TsExtractor(
                flags,
                output, null,
                muxedCaptionFormats != null
                        ? muxedCaptionFormats
                        : Collections.<Format>emptyList());
    }

    public static MuxedExtractor createMuxedExtractor(
            int extractorMode,
            boolean exposeCaptions,
            Format fallbackHlsSampleFormat,
            List<Format> muxedCaptionFormats,
            ExtractorOutput output) {
        // For example, extractorMode 0 with non-null captions gives 0x10 | 0x20 = 0x30, and a
        // non-empty codecs string that fails both matches adds 2 and 4, giving 0x36.
        int flags = extractorMode | 0x10;
        List<Format> mp4ExtractorAdditionalCaptionFormats;
        // A non-null caption list takes precedence over exposeCaptions and also sets 0x20;
        // otherwise exposeCaptions selects the one-element default list or an empty list.
        if (muxedCaptionFormats != null) {
            flags |= 0x20;
            mp4ExtractorAdditionalCaptionFormats = muxedCaptionFormats;
        } else if (exposeCaptions) {
            mp4ExtractorAdditionalCaptionFormats =
                    Collections.singletonList(
                            new Format.Builder().g0(StringDecoder.decode("").intern()).G());
        } else {
            mp4ExtractorAdditionalCaptionFormats = Collections.emptyList();
        }
        String codecs = fallbackHlsSampleFormat.i;
        // Flags 2 and 4 are added independently, each when codecs does not match its decoded
        // value; a null or empty codecs string adds neither.
        if (!TextUtils.isEmpty(codecs)) {
            if (!LanguageMatcher.matches(codecs, StringDecoder.decode("").intern())) {
                flags |= 2;
            }
            if (!LanguageMatcher.matches(codecs, StringDecoder.decode("").intern())) {
                flags |= 4;
            }
        }
        return new MuxedExtractor(
                2, output, new PayloadConfig(
                flags, mp4ExtractorAdditionalCaptionFormats));
    }

    /**
     * An EOFException during probing counts as a rejection, while other IOExceptions propagate.
     * The finally block rewinds the peek position on every outcome, so each candidate sees the
     * same bytes.
     */
    public static boolean tryProbe(Extractor extractor, ExtractorInput input) throws IOException {
        try {
            return extractor.probe(input);
        } catch (EOFException e) {
            return false;
        } finally {
            input.resetPeekPosition();
        }
    }

    /**
     * Only the first HlsTrackMetadataEntry is examined and later ones are ignored. The result is
     * true only if that entry's c is non-empty, and null metadata gives false.
     */
    public static boolean hasHlsTrackMetadata(Format fallbackHlsSampleFormat) {
        Metadata metadata = fallbackHlsSampleFormat.j;
        if (metadata == null) {
            return false;
        }
        for (int i = 0; i < metadata.f(); i++) {
            Metadata.Entry entry = metadata.e(i);
            if (entry instanceof HlsTrackMetadataEntry) {
                return !((HlsTrackMetadataEntry) entry).c.isEmpty();
            }
        }
        return false;
    }
}
