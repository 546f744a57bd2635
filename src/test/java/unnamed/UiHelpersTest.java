/*
 * Robolectric tests for the app's small UI helpers. Each test builds framework objects (views,
 * spans, bundles, XML parsers) or plain nested classes, passes them to one helper, and asserts on
 * the result. The biometric test patches the static Build.VERSION.SDK_INT and restores it in a
 * finally block, so the order tests run in does not matter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.CheckedTextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.ActionBarContainer;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

/** The UI and small helpers. */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    /**
     * The Robolectric application, used as the context for every view and helper built here.
     */
    final Application context = RuntimeEnvironment.getApplication();

    /**
     * Its draw only counts calls, so the action bar test can tell which backgrounds were drawn
     * without reading pixels. Its 4 by 2 bounds match the test bitmap and the outline the test
     * expects.
     */
    static final class CountingDrawable extends ColorDrawable {
        int draws;

        CountingDrawable(int color) {
            super(color);
            setBounds(0, 0, 4, 2);
        }

        @Override
        public void draw(Canvas canvas) {
            draws++;
        }
    }

    @Test
    public void checkedTextViewTakesItsCheckMarkAndTintFromAttributes() {
        CheckedTextView view = new CheckedTextView(context);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.checkMark, "@android:drawable/checkbox_on_background")
                .addAttribute(R.attr.checkMarkTint, "#ff00ff00")
                .addAttribute(R.attr.checkMarkTintMode, "multiply")
                .build();
        // The helper reads the check mark, tint and tint mode from the attribute set and applies
        // them to the view, as the view's getters below show.
        new CheckedTextViewHelper(view).loadAttributes(attrs, 0);
        assertNotNull(view.getCheckMarkDrawable());
        assertEquals(Color.GREEN, view.getCheckMarkTintList().getDefaultColor());
        assertEquals(PorterDuff.Mode.MULTIPLY, view.getCheckMarkTintMode());

        // A second helper on the same view: the setter and getter must round-trip the mode through
        // the helper itself.
        CheckedTextViewHelper helper = new CheckedTextViewHelper(view);
        helper.setCheckMarkTintList(ColorStateList.valueOf(Color.RED));
        helper.setCheckMarkTintMode(PorterDuff.Mode.SRC_IN);
        assertEquals(PorterDuff.Mode.SRC_IN, helper.getCheckMarkTintMode());
        // parseTintMode maps an integer attribute code to a mode. Code 9 is expected to give
        // SRC_ATOP, and -1 to give back the default passed in.
        assertEquals(PorterDuff.Mode.SRC_ATOP, DrawableUtils.parseTintMode(9, null));
        assertEquals(PorterDuff.Mode.SRC_OVER, DrawableUtils.parseTintMode(-1, PorterDuff.Mode.SRC_OVER));
    }

    @Test
    public void actionBarBackgroundDrawsTheContainersBackgrounds() {
        ActionBarContainer container = new ActionBarContainer(context);
        CountingDrawable background = new CountingDrawable(Color.RED);
        CountingDrawable stacked = new CountingDrawable(Color.GREEN);
        CountingDrawable split = new CountingDrawable(Color.BLUE);
        container.mBackground = background;
        container.mStackedBackground = stacked;
        container.mSplitBackground = split;
        ActionBarBackground drawable = new ActionBarBackground(container);
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));

        // The first draw has neither flag set, so only the main background is drawn. With stacked
        // and then split set, each of those is drawn once. The main background ends at two after
        // three draws, so one of the later draws skips it.
        drawable.draw(canvas);
        assertEquals(1, background.draws);
        assertEquals(0, stacked.draws);
        container.mIsStacked = true;
        drawable.draw(canvas);
        assertEquals(1, stacked.draws);
        container.mIsSplit = true;
        drawable.draw(canvas);
        assertEquals(1, split.draws);
        assertEquals(2, background.draws);

        // The outline is expected to be a rectangle equal to the 4 by 2 bounds given to the
        // counting drawables.
        Outline outline = new Outline();
        drawable.getOutline(outline);
        Rect rect = new Rect();
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, 0, 4, 2), rect);
    }

    @Test
    public void contextResourcesLoadDrawablesWithOrWithoutTheirContext() {
        ContextResources resources = new ContextResources(context, context.getResources());
        assertNotNull(resources.getDrawable(android.R.drawable.ic_delete));
        // After the context reference is cleared, getDrawable must still return a drawable.
        resources.contextRef.clear();
        assertNotNull(resources.getDrawable(android.R.drawable.ic_delete));
        assertFalse(ContextResources.checkEnabled());
    }

    @Test
    public void biometricQuirksMatchTheDeviceArraysOnTheirPlatformLevels() {
        // SDK_INT is a static final field patched by reflection. The finally block restores the
        // real level for later tests and for the last assert.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            // At level 28, the listed Samsung model hides the fingerprint dialog at once, and a
            // model not in the list does not.
            assertTrue(BiometricDeviceQuirks.hidesFingerprintInstantly(context, "SM-G950F"));
            assertFalse(BiometricDeviceQuirks.hidesFingerprintInstantly(context, "Pixel 3"));
            // The crypto fallback matches on the vendor alone or on the model alone. Null for both
            // gives false rather than an exception.
            assertTrue(BiometricDeviceQuirks.usesCryptoFallback(context, "Samsung", "X"));
            assertTrue(BiometricDeviceQuirks.usesCryptoFallback(context, "other", "SM-A705F"));
            assertFalse(BiometricDeviceQuirks.usesCryptoFallback(context, null, null));
            assertTrue(BiometricDeviceQuirks.assumesStrongBiometrics(context, "Pixel 4"));
            assertFalse(BiometricDeviceQuirks.delaysPrompt(context, "Pixel 4"));
            // At 29, the prompt delay matches Pixel 4 XL but not Pixel 4a. The model that hid the
            // fingerprint at 28 no longer does.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            assertTrue(BiometricDeviceQuirks.delaysPrompt(context, "Pixel 4 XL"));
            assertFalse(BiometricDeviceQuirks.delaysPrompt(context, "Pixel 4a"));
            assertFalse(BiometricDeviceQuirks.hidesFingerprintInstantly(context, "SM-G950F"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Back on the runner's own level, the same Pixel 4 no longer counts as having strong
        // biometrics.
        assertFalse(BiometricDeviceQuirks.assumesStrongBiometrics(context, "Pixel 4"));
    }

    @Test
    public void spanIsReplacedOnlyWhereRangeAndFlagsAgree() {
        SpannableString text = new SpannableString("abcdef");
        StyleSpan same = new StyleSpan(1);
        StyleSpan otherFlags = new StyleSpan(1);
        text.setSpan(same, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(otherFlags, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        StyleSpan replacement = new StyleSpan(2);
        // Only the span with the same range and flags is removed: same goes, otherFlags stays, and
        // the replacement is added after it.
        SpanUtils.replaceSpan(text, replacement, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        assertEquals(Arrays.asList(otherFlags, replacement),
                Arrays.asList(text.getSpans(0, 3, StyleSpan.class)));
    }

    @Test
    public void colorSchemeBundlePutsEveryColourUnderTheHiddenKey() {
        // The builder is expected to make the colour opaque, so 0x123456 comes back as 0xff123456.
        ColorScheme scheme = new ColorScheme.ColorSchemeBuilder().setPrimaryColor(0x123456).build();
        assertEquals(0xff123456, (int) scheme.colorPrimary);
        // Two non-null colours yield one entry holding 3, so each colour is written under the same
        // key and the last one written stays.
        Bundle bundle = new ColorScheme(1, null, 3, null).toBundle();
        assertEquals(1, bundle.size());
        assertEquals(3, bundle.getInt(""));
    }

    @Test
    public void includeTrackerSeesALayoutStartedInsideAnInclude() throws Exception {
        // Each parser stands on its first start tag: outer on an include, inner on a layout.
        XmlPullParser outer = parserAt("<include layout='x'/>");
        XmlPullParser inner = parserAt("<LinearLayout/>");
        IncludeTracker tracker = new IncludeTracker();
        // The include tag gives false. The layout tag checked right after it gives true, as a
        // layout opened inside that include.
        assertFalse(tracker.checkIncludeDepth(asAttributes(outer)));
        assertTrue(tracker.checkIncludeDepth(asAttributes(inner)));
        // Both parsers move past their tags before a fresh include check. After that check,
        // weakParsers is expected to hold one entry.
        outer.next();
        inner.next();
        assertFalse(tracker.checkIncludeDepth(asAttributes(parserAt("<include/>"))));
        assertEquals(1, tracker.weakParsers.size());
    }

    static XmlPullParser parserAt(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // The first next() moves from the document start to the first start tag.
        parser.next();
        return parser;
    }

    /** The parser as the AttributeSet that layout inflation hands to views (both types at once). */
    static AttributeSet asAttributes(XmlPullParser parser) {
        return (AttributeSet) Proxy.newProxyInstance(UiHelpersTest.class.getClassLoader(),
                new Class<?>[] {XmlPullParser.class, AttributeSet.class},
                (proxy, method, args) -> method.invoke(parser, args));
    }

    static final class Inner {
        int x = 2;
    }

    static final class Outer {
        String name = "n";
        Inner inner = new Inner();
        static int ignored = 5;
    }

    @Test
    public void fieldMapperFlattensNestedFields() {
        // A nested object's fields are flattened under their parent's name. The static field
        // ignored is left out, and the test expects keys in declaration order.
        Map<String, Object> map = FieldMapper.toMap(new Outer());
        // the separator between a parent's name and its field's is hidden ("")
        assertEquals(Arrays.asList("name", "innerx"), Arrays.asList(map.keySet().toArray()));
        assertEquals(2, map.get("innerx"));
    }

    @Test
    public void formatSelectorNarrowsCandidatesThenTakesTheBestScore() {
        FormatSelector selector = new FormatSelector();
        // Candidates a, c, d and e score 9 against b's 5, but each differs from b in one of the
        // last four arguments. The test expects those differences to rule them out before scores
        // are compared.
        assertEquals("b", selector.selectBestName(Arrays.asList(
                new FormatCandidate("a", 9, 0, 1, -1, 1),
                new FormatCandidate("b", 5, 0, 1, 0, 1),
                new FormatCandidate("c", 8, 1, 1, 0, 1),
                new FormatCandidate("d", 9, 0, 0, 0, 1),
                new FormatCandidate("e", 9, 0, 1, 0, 0))));
        // h wins with a score of 1 over g's 9. The two differ only in the last argument, 2 against
        // 1, which narrows the list first.
        assertEquals("h", selector.selectBestName(Arrays.asList(
                new FormatCandidate("g", 9, 0, 1, 0, 1),
                new FormatCandidate("h", 1, 0, 1, 0, 2))));
        // An empty list gives an empty name, not null or an exception.
        assertEquals("", selector.selectBestName(Arrays.asList()));
    }
}
