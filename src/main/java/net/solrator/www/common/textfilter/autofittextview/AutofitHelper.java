/*
 * Shrinks a TextView's text size until its text fits the view's inner width within a line limit,
 * but never below a minimum size. The constructor takes the view's starting size as both the upper
 * bound and the size to restore later, and it works out the line limit. setEnabled attaches a text
 * watcher and a layout listener, and both call autofit, so any change to the text or the layout
 * triggers a new fit. autofit measures the text at the upper bound and calls the recursive binary
 * search findFittingTextSize only when the text overflows. It then applies the result, clamped to
 * minTextSize, and notifies listeners if the size changed.
 */
package net.solrator.www.common.textfilter.autofittextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.solrator.www.R;

public class AutofitHelper {

    public TextView textView;
    /**
     * Scratch paint used only for measuring, so searching through trial sizes never touches the
     * view's own paint.
     */
    public TextPaint textPaint;
    /**
     * Starts false and records whether the listeners are attached, which lets setEnabled ignore
     * calls that would not change anything.
     */
    public boolean enabled;

    /**
     * Text size in pixels.
     *
     * @see TextView#setTextSize(int, float)
     */
    public float minTextSize;
    /**
     * Upper bound in pixels for autofit; the constructor sets it to the view's starting text size.
     */
    public float maxTextSize;

    /**
     * Precision value - value of 1.0 means 1PX precision and 0.1 means 0.1PX
     * precision. Smaller precision value means slower speed.
     */
    public float precision;

    /**
     * Lines for limit calculation
     */
    public int maxLines;

    /**
     * Text size before autofitting, restored when autofitting is disabled.
     */
    public float originalTextSize;

    /**
     * Autofit status
     */
    public boolean autofitting = false;

    /**
     * Stays null unless it is assigned somewhere else; autofit skips notification while it is
     * null.
     */
    public ArrayList<OnTextSizeChangeListener> textSizeChangeListeners;

    /**
     * Each listener instance is created once, so setEnabled can remove exactly the object it
     * added.
     */
    public TextWatcher textWatcher = new AutofitTextWatcher();
    public View.OnLayoutChangeListener layoutChangeListener = new AutofitOnLayoutChangeListener();

    /**
     * Autofit text on text change.
     */
    public class AutofitTextWatcher implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refits after every edit, because the new text may need more or less room.
            autofit();
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    /**
     * Autofit text on layout change.
     */
    public class AutofitOnLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Refits when the view's bounds change, which also covers the first layout, when the
            // width becomes known.
            autofit();
        }
    }

    public AutofitHelper(TextView textView) {
        // Used below to make the default minimum 8 scaled pixels, for example 16 px when
        // scaledDensity is 2.
        float scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        this.textView = textView;
        this.textPaint = new TextPaint();
        final float currentTextSize = textView.getTextSize();
        // The field starts at 0, so in practice this stores the view's current size whenever that
        // size is not 0.
        if (this.originalTextSize != currentTextSize) {
            this.originalTextSize = currentTextSize;
        }
        final TransformationMethod method = textView.getTransformationMethod();
        // A single-line transformation forces one line even if the view's maxLines holds a
        // different value.
        if (method != null && method instanceof SingleLineTransformationMethod) {
            this.maxLines = 1;
        } else {
            // autofit treats a non-positive value or Integer.MAX_VALUE (no line limit) as nothing
            // to fit against, and then leaves the size alone.
            this.maxLines = textView.getMaxLines();
        }
        minTextSize = 8 * scaledDensity;
        maxTextSize = originalTextSize;
        precision = 0.5f;

    }

    /**
     * Creates a helper for the given TextView, reading the minimum text size,
     * precision and enabled state from the attributes when they are given.
     */

    public static AutofitHelper create(TextView textView, AttributeSet attrs) {
        final AutofitHelper helper = new AutofitHelper(textView);

        // Defaults used when there are no attributes: autofit on, and the helper's own minimum and
        // precision.
        boolean sizeToFit = true;
        float minTextSize = -1;
        float precision = -1;


        if (attrs != null) {
            final Context context = textView.getContext();
            // Truncated to int because getDimensionPixelSize takes an int default.
            final int minTextSizeDef = (int) helper.minTextSize;
            final float precisionDef = helper.precision;

            // The indices point into R.styleable.attrIds: 2 is the enabled flag, 0 is the minimum
            // size in pixels, and 1 is the precision.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attrIds, 0, 0);
            sizeToFit = ta.getBoolean(2, true);
            minTextSize = ta.getDimensionPixelSize(0, minTextSizeDef);
            precision = ta.getFloat(1, precisionDef);
            ta.recycle();

            // The unit is pixels because getDimensionPixelSize already converted the value, so
            // applyDimension returns it unchanged.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

            if (helper.precision != precision) {
                helper.precision = precision;

                // Force recalculation
                helper.autofit();
            }
        }

        // enabled starts false, so true attaches the listeners and fits at once, while false
        // changes nothing.
        helper.setEnabled(sizeToFit);

        return helper;
    }

    /**
     * Binary search between left and right for the text size that fills maxWidth
     * within maxLines.
     */
    public static float findFittingTextSize(CharSequence text, TextPaint textPaint, float maxWidth, int maxLines, float left, float right, float precision, DisplayMetrics metrics) {
        // Tries the midpoint each time; for example, left 0 and right 40 try 20 first.
        float size = (right + left) / 2;

        // With the pixel unit, applyDimension returns size unchanged, so metrics has no effect on
        // the result.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, metrics));

        StaticLayout layout = null;
        int lineCount = 1;
        // A single-line search skips the layout and assumes one line; in that case only the
        // measured width decides the direction.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        float textWidth = 0;
        // Too many lines means the size is too big, so the search moves to the lower half, or
        // returns left once the range is narrower than precision.
        if (lineCount > maxLines) {
            if ((right - left) < precision) {
                return left;
            }
            return findFittingTextSize(text, textPaint, maxWidth, maxLines, left, size, precision, metrics);
        } else if (lineCount < maxLines) {
            return findFittingTextSize(text, textPaint, maxWidth, maxLines, size, right, precision, metrics);
        } else {
            // The line count matches exactly, so the widest line decides whether the size should
            // go up or down.
            if (maxLines == 1) {
                textWidth = textPaint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > textWidth) {
                        textWidth = layout.getLineWidth(i);
                    }
                }
            }

            // With left 0, right 40 and precision 0.5, the range halves 40, 20, 10, 5, 2.5, 1.25,
            // 0.625 to 0.3125, so the search stops after seven halvings and returns the lower
            // bound.
            if ((right - left) < precision) {
                return left;
            }

            if (textWidth > maxWidth) {
                return findFittingTextSize(text, textPaint, maxWidth, maxLines, left, size, precision, metrics);
            } else if (textWidth < maxWidth) {
                return findFittingTextSize(text, textPaint, maxWidth, maxLines, size, right, precision, metrics);
            }
        }

        // Reached only when the widest line equals maxWidth exactly, so the midpoint is returned.
        return size;
    }

    public final void autofit() {
        // Remembered so that listeners are notified only if the final size differs from this one.
        final float textSize = textView.getTextSize();
        autofitting = true;
        // Every pass starts from the upper bound, so text that got shorter can grow back.
        float newSize = maxTextSize;
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
            // Inner width available for text, excluding horizontal padding.
            final int viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

            // The width is 0 or less before the first layout, so nothing changes then; the layout
            // listener runs the fit again once the view has been sized.
            if (viewWidth > 0) {
                final CharSequence text = textView.getText();
                final TransformationMethod transformationMethod = textView.getTransformationMethod();
                final CharSequence transformedText;

                // Measures the text as it will be displayed, after the view's transformation has
                // been applied.
                if (transformationMethod != null) {
                    transformedText = transformationMethod.getTransformation(text, textView);
                } else {
                    transformedText = text;
                }

                Context context = textView.getContext();
                // System resources serve only as a fallback when the view has no context.
                Resources r = Resources.getSystem();

                if (context != null) {
                    r = context.getResources();
                }

                DisplayMetrics displayMetrics = r.getDisplayMetrics();

                // Copies the view's typeface and other paint settings, so measurements match the
                // rendered text.
                textPaint.set(textView.getPaint());
                textPaint.setTextSize(newSize);

                // One line that is wider than the view: search between 0 and the upper bound.
                if (maxLines == 1 && textPaint.measureText(transformedText, 0, transformedText.length()) > viewWidth) {
                    newSize = findFittingTextSize(transformedText, textPaint, viewWidth, maxLines, 0, newSize, precision, displayMetrics);
                } else {
                    // Otherwise the text is laid out at the upper bound, and the search runs only
                    // if wrapping produces more lines than allowed.
                    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, newSize, displayMetrics));
                    StaticLayout layout = new StaticLayout(transformedText, textPaint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

                    if (layout.getLineCount() > maxLines) {
                        newSize = findFittingTextSize(transformedText, textPaint, viewWidth, maxLines, 0, newSize, precision, displayMetrics);
                    }
                }

                // Clamped to minTextSize, so the text can still overflow when even the minimum
                // size is too big.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize < minTextSize ? minTextSize : newSize);
            }
        }
        autofitting = false;
        if (textView.getTextSize() != textSize) {
            if (textSizeChangeListeners != null) {
                for (OnTextSizeChangeListener listener : textSizeChangeListeners) {
                    listener.onTextSizeChanged();
                }
            }
        }
    }

    /**
     * Enables or disables autofitting. When disabled, the original text size is restored.
     */
    public final void setEnabled(boolean enabled) {
        // Repeated calls with the same value do nothing, so listeners are never attached twice.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);

                // Fits straight away instead of waiting for the next text or layout change.
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);

                // Restores the size captured in the constructor, undoing any shrinking.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
    }

    /**
     * Set the lower bound for text size. <br/>
     * Input as value of {@param unit}
     *
     * @param minTextSize value converted to px via {@link Resources}
     */
    public final void setMinTextSize(int unit, float minTextSize) {
        Context context = textView.getContext();
        Resources r;

        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        // Converted to pixels; for example, 12 sp with scaledDensity 2 becomes 24 px.
        minTextSize = TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics());

        // Refits only when the pixel value actually changes.
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;

            autofit();
        }
    }

    /**
     * Listener notified when autofitting has changed the {@link TextView}'s text size.
     */
    public interface OnTextSizeChangeListener {
        /**
         * Called at the end of autofit, only when the final size differs from the size at the
         * start of that call.
         */
        void onTextSizeChanged();
    }
}
