/*
 * Sets a span after removing earlier spans of the same class that have exactly the same start, end
 * and flags, so repeated calls do not stack duplicates.
 */
package unnamed;

import android.text.Spannable;

public final class SpanUtils {
  public static void replaceSpan(Spannable spannable, Object span, int spanStart, int spanEnd,
                                 int spanFlags) {
    Object[] spans = spannable.getSpans(spanStart, spanEnd, span.getClass());
    for (Object existingSpan : spans) {
      if (spannable.getSpanStart(existingSpan) == spanStart
              && spannable.getSpanEnd(existingSpan) == spanEnd
              && spannable.getSpanFlags(existingSpan) == spanFlags) {
        spannable.removeSpan(existingSpan);
      }
    }

    spannable.setSpan(span, spanStart, spanEnd, spanFlags);
  }
}
