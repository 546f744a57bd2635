/*
 * Decodes one timed-text sample into a single styled Cue. The constructor reads defaults from a
 * 48- or 53-byte initialization blob, or falls back to fixed defaults when the blob doesn't match.
 * z resets the shared ByteReader onto each sample, reads the length-prefixed text, applies
 * whole-cue spans from those defaults, and walks the trailing atoms. TYPE_styl atoms add per-range
 * style and color spans, and when hasDefaultStyle is set, TYPE_tbox atoms replace the vertical
 * placement. Short data is rejected through checkArgument with SubtitleDecoderException.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Tx3gDecoder extends SimpleSubtitleDecoder {

  private static final float DEFAULT_VERTICAL_PLACEMENT = 0.85f;
  private static final float VERTICAL_PLACEMENT_BOTTOM_ANCHORED = 0.95f;

  /**
   * Each atom starts with a 4-byte size and a 4-byte type, so z needs at least this many bytes
   * left before it reads an atom.
   */
  private static final int SIZE_ATOM_HEADER = 8;
  private static final int TYPE_styl = 1937013100;
  private static final int TYPE_tbox = 1952608120;

  private static final int COLOR_INDEX = 26;
  private static final int DEFAULT_FONT_SIZE_INDEX = 25;
  private static final int JUSTIFICATION_INDEX = 24;

  /**
   * Reused for every sample; z resets it onto the new data before each read.
   */
  public final ByteReader parser;

  public final String fontFamily;
  public final int backgroundColor;
  public final int fontSize;
  public final int justificationCode;
  public final boolean hasDefaultStyle;

  /**
   * Starting vertical placement for every cue; a TYPE_tbox atom can replace it for one sample.
   */
  public final float lineFraction;

  public Tx3gDecoder(List<byte[]> initializationData) {
    super(StringDecoder._se_v1("").intern());
    parser = new ByteReader();
    String defaultFontFamily = StringDecoder._se_v1("").intern();

    // Only a single blob of exactly 48 or 53 bytes is parsed. Any other shape, including an empty
    // list, takes the defaults branch.
    if (initializationData.size() == 1
        && (initializationData.get(0).length == 48 || initializationData.get(0).length == 53)) {
      byte[] initializationBytes = initializationData.get(0);
      // Byte 24 is kept as a signed byte value.
      justificationCode = initializationBytes[JUSTIFICATION_INDEX];
      // Bytes 26 to 29 are packed big-endian, so FF 00 00 FF gives 0xFF0000FF.
      // applyForegroundColor later treats the packed value as RGBA.
      backgroundColor =
          (((initializationBytes[COLOR_INDEX] & 0xFF) << 24)
              | ((initializationBytes[COLOR_INDEX + 1] & 0xFF) << 16)
              | ((initializationBytes[COLOR_INDEX + 2] & 0xFF) << 8)
              | ((initializationBytes[COLOR_INDEX + 3] & 0xFF)));

      // The font name runs from byte 43 to the end: 5 bytes for a 48-byte blob, 10 for a 53-byte
      // one.
      String tempFontFamily = Util.bytesToString(initializationBytes, 43, initializationBytes.length - 43);
      this.fontFamily = StringDecoder._se_v1("").intern().equals(tempFontFamily)
          ? StringDecoder._se_v1("").intern() : defaultFontFamily;

      // The byte at offset 25 times 20, so 18 gives 360.
      fontSize = initializationBytes[DEFAULT_FONT_SIZE_INDEX] * 20;

      // Bit 0x20 of the first byte decides whether placement comes from bytes 10 and 11 here and
      // from TYPE_tbox atoms later.
      hasDefaultStyle = (initializationBytes[0] & 0x20) != 0;
      if (hasDefaultStyle) {
        // An unsigned 16-bit value from bytes 10 and 11, divided by fontSize and bounded to 0 to
        // 0.95. For example, 0x00B4 (180) over 360 gives 0.5.
        int fontSizeFrac = ((initializationBytes[10] & 0xFF) << 8) | initializationBytes[11] & 0xFF;
        lineFraction = Util.constrainValue((float) fontSizeFrac / fontSize, 0.0f, VERTICAL_PLACEMENT_BOTTOM_ANCHORED);
      } else {
        lineFraction = DEFAULT_VERTICAL_PLACEMENT;
      }
    } else {
      justificationCode = 0;
      backgroundColor = Color.WHITE;
      fontFamily = defaultFontFamily;
      hasDefaultStyle = false;
      lineFraction = DEFAULT_VERTICAL_PLACEMENT;
      // This -1 is never used as a divisor, because hasDefaultStyle is false here and z skips the
      // TYPE_tbox branch.
      fontSize = -1; 
    }
  }

  @Override
  public Subtitle z(
      byte[] data, int size, boolean reset) throws SubtitleDecoderException {
    // Points the shared reader at this sample's first size bytes, replacing any position left from
    // the previous call.
    parser.reset(data, size);
    String cueTextString = readSubtitleText(parser);
    // A zero-length text skips every atom and returns the shared empty subtitle.
    if (cueTextString.isEmpty()) {
      return Tx3gSubtitle.EMPTY;
    }
    SpannableStringBuilder cueText = new SpannableStringBuilder(cueTextString);
    // Whole-cue spans from the initialization defaults carry SPAN_PRIORITY. Style-record spans
    // added later pass a downgrade of 0.
    applyTextStyle(cueText, justificationCode, 0, 0,
        cueText.length(), Spanned.SPAN_PRIORITY);
    applyForegroundColor(cueText, backgroundColor, Color.WHITE, 0, cueText.length(),
        Spanned.SPAN_PRIORITY);
    applyFontFamily(cueText, fontFamily, 0, cueText.length());
    float verticalPlacement = lineFraction;

    // Atoms follow the text back to back, and a trailing remainder under 8 bytes is ignored.
    while (parser.bytesLeft() >= SIZE_ATOM_HEADER) {
      int atomStartPosition = parser.getPosition();
      int atomSize = parser.readInt();
      int atomType = parser.readInt();

      if (atomType == TYPE_styl) {
        checkArgument(parser.bytesLeft() >= 2);
        // The record count is an unsigned 16-bit value just after the atom header. Each record
        // then checks its own 12 bytes.
        int styleRecordCount = parser.readUnsignedShort();
        for (int i = 0; i < styleRecordCount; i++) {
          applyStyleRecord(parser, cueText);
        }
      } else if (hasDefaultStyle && atomType == TYPE_tbox) {
        checkArgument(parser.bytesLeft() >= 2);
        int requestedFontSize = parser.readUnsignedShort();
        // Same ratio and 0 to 0.95 bounds as the constructor, but the atom's 16-bit value is the
        // numerator.
        verticalPlacement = Util.constrainValue((float) requestedFontSize / fontSize,
            0.0f, VERTICAL_PLACEMENT_BOTTOM_ANCHORED);
      }

      // Moves to the next atom by its declared size, which skips unknown atom types and unread
      // bytes inside known ones. For example, an atom at 12 with size 20 leads to position 32.
      parser.setPosition(atomStartPosition + atomSize);
    }

    return new Tx3gSubtitle(new Cue.Builder()
        .setText(cueText)
        .setLine(verticalPlacement, 0)
        .setLineAnchor(0)
        .build());
  }

  public static String readSubtitleText(ByteReader parser)
      throws SubtitleDecoderException {
    // Text starts with an unsigned 16-bit byte length. A length of 0 returns before any charset
    // detection.
    checkArgument(parser.bytesLeft() >= 2);
    int textLength = parser.readUnsignedShort();
    if (textLength == 0) {
      return "";
    }

    int textStartPosition = parser.getPosition();
    Charset charset = parser.readBomCharset();
    if (charset == null) {
      charset = StandardCharsets.UTF_8;
    }

    // Bytes that readBomCharset advanced past are subtracted. If it moved 2 bytes, a length of 10
    // leaves 8 bytes to decode.
    int textSize = textLength - (parser.getPosition() - textStartPosition);
    return parser.readString(textSize, charset);
  }

  public final void applyStyleRecord(ByteReader parser,
      SpannableStringBuilder cueText) throws SubtitleDecoderException {
    // A record is 12 bytes: start and end (2 each), 2 skipped bytes, a fontFace byte, 1 skipped
    // byte, then a 4-byte RGBA color.
    checkArgument(parser.bytesLeft() >= 12);
    int start = parser.readUnsignedShort();
    int end = parser.readUnsignedShort();
    parser.skipBytes(2); 
    int fontFace = parser.readUnsignedByte();
    parser.skipBytes(1); 
    int colorRgba = parser.readInt();

    int downgrade = 0;

    int length = cueText.length();
    String logSuffix = StringDecoder._se_v1("").intern();
    String logTag = StringDecoder._se_v1("").intern();
    // An end past the text is clamped to the text length, so end 15 on a 10-character cue becomes
    // 10.
    if (end > length) {
      LogUtil.i(
          logTag,
          StringDecoder._se_v1("")
              .intern()
              + end
              + StringDecoder._se_v1("").intern()
              + cueText.length()
              + logSuffix);
      end = cueText.length();
    }
    // After clamping, empty or inverted ranges are logged and dropped without adding any span.
    if (start >= end) {
      LogUtil.i(
          logTag,
          StringDecoder._se_v1("")
              .intern()
              + start
              + StringDecoder._se_v1("").intern()
              + end
              + logSuffix);
      return;
    }

    // A record adds spans only where it differs from the defaults: fontFace is compared with
    // justificationCode, and the color with backgroundColor.
    applyTextStyle(cueText, fontFace, justificationCode, start, end, downgrade);
    applyForegroundColor(cueText, colorRgba, backgroundColor, start, end, downgrade);
  }

  public static void applyTextStyle(SpannableStringBuilder cueText, int fontFace, int defaultValue,
      int start, int end, int downgrade) {
    // Bit 1 is bold, 2 italic and 4 underline. For example, 3 gives one BOLD_ITALIC span, 5 gives
    // BOLD plus an underline, and 0 gives an explicit NORMAL span when it differs from
    // defaultValue.
    if (fontFace != defaultValue) {
      int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | downgrade;
      boolean isBold = (fontFace & 1) != 0;
      boolean isItalic = (fontFace & 2) != 0;
      if (isBold) {
        if (isItalic) {
          cueText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flags);
        } else {
          cueText.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        }
      } else if (isItalic) {
        cueText.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
      }
      boolean isUnderline = (fontFace & 4) != 0;
      if (isUnderline) {
        cueText.setSpan(new UnderlineSpan(), start, end, flags);
      }
      if (!isUnderline && !isBold && !isItalic) {
        cueText.setSpan(new StyleSpan(Typeface.NORMAL), start, end, flags);
      }
    }
  }

  public static void applyForegroundColor(SpannableStringBuilder cueText, int color,
      int defaultValue, int start, int end, int downgrade) {
    if (color != defaultValue) {
      // For example, 0xFF0000FF splits into alpha 0xFF and rgb 0x00FF0000, giving 0xFFFF0000.
      int alpha2 = color & 0xFF;
      int rgb2 = color >>> 8;
      // RGBA to ARGB
      int color2 = (alpha2 << 24) | rgb2; 
      cueText.setSpan(new ForegroundColorSpan(color2), start, end,
          downgrade | Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public static void applyFontFamily(SpannableStringBuilder cueText, String fontFamily2, int start,
      int end) {
    if (fontFamily2 != StringDecoder._se_v1("").intern()) {
      cueText.setSpan(new TypefaceSpan(fontFamily2), start, end,
          Spanned.SPAN_PRIORITY | Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public static void checkArgument(boolean expression)
      throws SubtitleDecoderException {
    // Callers check the remaining byte count before reading, so short data fails here as a checked
    // SubtitleDecoderException.
    if (!expression) {
      throw new SubtitleDecoderException(StringDecoder._se_v1("")
          .intern());
    }
  }
}
