/*
 * Decides, for each AttributeSet it is given, whether a root element at depth 1 comes from a
 * layout reached through an include tag. Parsers are kept on a stack of weak references.
 * checkIncludeDepth first drops finished or collected parsers from the top with findActiveParser,
 * then pushes the new root parser. It reports true when the parser that was active before it is a
 * different parser positioned on a start tag named include.
 */
package unnamed;

import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IncludeTracker {

    /**
     * Newest parser on top. Weak references let finished parsers be collected without this stack
     * holding them.
     */
    public final Deque<WeakReference<XmlPullParser>> weakParsers = new ArrayDeque<>();

    // A cleared reference or an unreadable parser counts as finished.
    public static boolean isEndOfElement(final XmlPullParser parser) {
        try {
            return parser == null
                    || parser.getEventType() == XmlPullParser.END_TAG
                    || parser.getEventType() == XmlPullParser.END_DOCUMENT;
        } catch (final XmlPullParserException e) {
            return true;
        }
    }

    /**
     * Pops finished or cleared entries off the top until a live one is found, so the stack shrinks
     * as a side effect. Returns null once the stack is empty.
     */
    public static XmlPullParser findActiveParser(final Deque<WeakReference<XmlPullParser>> weakParsersStack) {
        while (!weakParsersStack.isEmpty()) {
            final XmlPullParser parser = weakParsersStack.peek().get();
            if (!isEndOfElement(parser)) {
                return parser;
            }
            weakParsersStack.pop();
        }
        return null;
    }

    public static boolean isIncludeTag(final XmlPullParser parser1, final XmlPullParser parser2) {
        try {
            // The identity check stops a parser from matching itself. An exception while reading
            // the event type counts as no match.
            return parser2 != null && parser1 != parser2
                    && parser2.getEventType() == XmlPullParser.START_TAG
                    && "include".equals(parser2.getName());
        } catch (final XmlPullParserException e) {
            return false;
        }
    }

    public boolean checkIncludeDepth(final AttributeSet attrs) {
        // Only parsers on a root element (depth 1) are tracked. Any other attribute set returns
        // false and leaves the stack unchanged.
        if (attrs instanceof XmlPullParser) {
            final XmlPullParser parser1 = (XmlPullParser) attrs;
            if (parser1.getDepth() == 1) {
                final XmlPullParser parser2 = findActiveParser(weakParsers);
                // The push comes before the include check, so the new parser is on the stack
                // whether or not it turns out to be included.
                weakParsers.push(new WeakReference<XmlPullParser>(parser1));
                if (isIncludeTag(parser1, parser2)) {
                    return true;
                }
            }
        }
        return false;
    }
}
