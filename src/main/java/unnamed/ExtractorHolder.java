package unnamed;

import com.google.android.exoplayer2.Format;

/** The extractor chosen for a file, with the file's format and the output it writes to. */
public final class ExtractorHolder {

    public final Extractor extractor;
    public final Format format;
    public final ExtractorOutput output;

    public ExtractorHolder(Extractor extractor, Format format, ExtractorOutput output) {
        this.extractor = extractor;
        this.format = format;
        this.output = output;
    }
}
