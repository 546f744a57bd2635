package unnamed;

/** A piece of subtitle text and where it goes on the screen. */
public final class Cue {

    public final CharSequence text;
    public final float line;
    public final int lineType;
    public final int lineAnchor;

    Cue(Builder builder) {
        this.text = builder.text;
        this.line = builder.line;
        this.lineType = builder.lineType;
        this.lineAnchor = builder.lineAnchor;
    }

    public static final class Builder {
        CharSequence text;
        float line = -Float.MAX_VALUE;
        int lineType = Integer.MIN_VALUE;
        int lineAnchor = Integer.MIN_VALUE;

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The line position; line type 0 makes it a fraction of the viewport height. */
        public Builder setLine(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Builder setLineAnchor(int lineAnchor) {
            this.lineAnchor = lineAnchor;
            return this;
        }

        public Cue build() {
            return new Cue(this);
        }
    }
}
