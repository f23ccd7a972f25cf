/*
 * A text view that replaces every ordinary space with a no-break space before displaying the text,
 * so line wrapping does not break at those spaces. If setting the replaced text throws, it falls
 * back to the unchanged text.
 */
package net.solrator.www.common.textfilter.linebreak;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class LineBreakFill extends AppCompatTextView {

    public LineBreakFill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        // toString drops any styling spans, both here and in the fallback.
        String agString = text.toString().replace(" ", "\u00A0");
        try {
            super.setText(agString, type);
        } catch (Exception e) {
            super.setText(text.toString(), type);
        }
    }
}
