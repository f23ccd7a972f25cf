/*
 * A FrameLayout that gives each added child its own AutofitHelper, configured from the layout's
 * own attributes. The constructor reads the enabled flag, a minimum size in pixels and a float
 * from the same styleable indices that AutofitHelper.create uses. addView applies those values to
 * every new child.
 */
package net.solrator.www.common.textfilter.autofittextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

import net.solrator.www.R;

public class AutofitLayout extends FrameLayout {
    /**
     * Weak keys let an entry be dropped once its view is no longer strongly reachable elsewhere.
     */
    public WeakHashMap<View, AutofitHelper> helperMap = new WeakHashMap<>();

    public boolean autofitEnabled;
    public float minTextSize;
    public float maxTextSize;

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean enabled = true;
        float minTextSize = -1;
        float maxTextSize = -1;

        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attrIds, 0, 0);
            enabled = ta.getBoolean(2, true);
            // A value of -1 marks "not given", and addView then skips the matching setting.
            minTextSize = ta.getDimensionPixelSize(0, -1);
            maxTextSize = ta.getFloat(1, -1);
            ta.recycle();
        }

        this.autofitEnabled = enabled;
        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Every child must be a TextView, because this cast throws for any other view.
        TextView textView = (TextView) child;
        // With null attributes, create applies the helper defaults and enables autofit; the next
        // line then applies the layout's flag, and turning it off restores the original size.
        AutofitHelper helper = AutofitHelper.create(textView, null);

        helper.setEnabled(autofitEnabled);

        // The value stored in maxTextSize is given to the helper as its precision, and only when
        // it was provided and differs from the current value.
        if (maxTextSize > 0 && helper.precision != maxTextSize) {
            helper.precision = maxTextSize;
            helper.autofit();
        }

        if (minTextSize > 0) {
            // Already in pixels, so it is passed with the pixel unit.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }

        helperMap.put(textView, helper);
    }
}
