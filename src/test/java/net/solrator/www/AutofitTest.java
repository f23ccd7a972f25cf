/*
 * Checks text fitting. AutofitHelper shrinks a text view until its text fits the width and line
 * count. It returns to the set size when the text fits again or fitting is turned off, it honours
 * a minimum size, and more lines allow larger text. The tests also check that AutofitLayout fits
 * each text child and that LineBreakFill keeps words together.
 */
package net.solrator.www;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import net.solrator.www.common.textfilter.autofittextview.AutofitHelper;
import net.solrator.www.common.textfilter.autofittextview.AutofitLayout;
import net.solrator.www.common.textfilter.linebreak.LineBreakFill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Real text measuring needs Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutofitTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every view starts with 60 px text in a 200 by 100 px layout, so the long sentence below
     * cannot fit on one line at 60 px.
     */
    private TextView textView(int maxLines) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        view.setMaxLines(maxLines);
        view.layout(0, 0, 200, 100);
        return view;
    }

    @Test
    public void shrinksTextToFitTheWidthAndRestoresItWhenDisabled() {
        TextView view = textView(1);
        AutofitHelper helper = AutofitHelper.create(view, null);
        view.setText("a line of text far too long for two hundred pixels");
        float fitted = view.getTextSize();
        assertTrue(fitted < 60);
        // The fit is judged by the paint's measured text width against the 200 px view width.
        assertTrue(view.getPaint().measureText(view.getText().toString()) <= 200);
        view.setText("ok");
        // Short text that fits goes back to the 60 px size set before the helper, not to the
        // shrunken size.
        assertEquals(60, view.getTextSize(), 0.01);
        view.setText("a line of text far too long for two hundred pixels");
        helper.setEnabled(false);
        assertEquals(60, view.getTextSize(), 0.01);
    }

    @Test
    public void moreLinesLeaveTheTextLargerAndTheMinimumHolds() {
        TextView oneLine = textView(1);
        AutofitHelper.create(oneLine, null);
        oneLine.setText("a line of text far too long for two hundred pixels");
        TextView threeLines = textView(3);
        AutofitHelper.create(threeLines, null);
        threeLines.setText("a line of text far too long for two hundred pixels");
        assertTrue(threeLines.getTextSize() > oneLine.getTextSize());
        TextView tiny = textView(1);
        AutofitHelper helper = AutofitHelper.create(tiny, null);
        // With a 40 px floor, the fitted size of the longer text stops at exactly 40 px.
        helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        tiny.setText("a line of text far too long for two hundred pixels, and longer still");
        assertEquals(40, tiny.getTextSize(), 0.01);
    }

    @Test
    public void layoutFitsEachTextChild() {
        AutofitLayout layout = new AutofitLayout(activity, null);
        TextView child = textView(1);
        layout.addView(child);
        child.setText("a line of text far too long for two hundred pixels");
        assertTrue(child.getTextSize() < 60);
        // The layout keys its helpers by child view; the first key is the text view just added.
        assertSame(child, layout.helperMap.keySet().iterator().next());
        try {
            layout.addView(new View(activity));
            fail("only text views can be fitted");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void lineBreakFillKeepsWordsTogether() {
        LineBreakFill view = new LineBreakFill(activity, null);
        view.setText("two words");
        // The space between the words becomes a no-break space, U+00A0, so a line break cannot
        // fall between them.
        assertEquals("two\u00A0words", view.getText().toString());
    }
}
