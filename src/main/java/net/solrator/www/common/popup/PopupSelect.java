/*
 * Choice dialog with up to two text options and a cancel button. The layout has ten option slots
 * and row containers for options 2 to 10; the constructor hides them all, then shows options 1 and
 * 2 when their strings are non-empty. Callers assign select1Listener, select2Listener and
 * cancelListener as fields. A tap on an option or on cancel closes the dialog and posts the
 * matching callback on handler 50 ms later, so the callback runs after dismissal.
 */
package net.solrator.www.common.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.solrator.www.R;

public class PopupSelect extends Dialog implements View.OnClickListener {

    /**
     * Alias of View.VISIBLE, carried on this class.
     */
    public static final int VISIBLE = View.VISIBLE;

    public interface OnClickListenerSelect1Tv {
        public void onSelect1Click();
    }

    public interface OnClickListenerSelect2Tv {
        public void onSelect2Click();
    }

    public interface OnClickListenerCancelBt {
        public void onCancelClick();
    }

    /**
     * Bound to the looper of the thread that constructs the dialog; every callback in onClick is
     * posted here.
     */
    public Handler handler = new Handler();
    /**
     * Set by the caller after construction. Any of the three may stay null; tapping its view then
     * prints a stack trace and only closes the dialog.
     */
    public OnClickListenerSelect1Tv select1Listener;
    public OnClickListenerSelect2Tv select2Listener;
    public OnClickListenerCancelBt cancelListener;

    /**
     * Ten option slots from the layout. Only the first two can be filled by this constructor, and
     * onClick tells all of them apart by reference.
     */
    public TextView select1Tv      = null;
    public TextView select2Tv      = null;
    public TextView select3Tv      = null;
    public TextView select4Tv      = null;
    public TextView select5Tv      = null;
    public TextView select6Tv      = null;
    public TextView select7Tv      = null;
    public TextView select8Tv      = null;
    public TextView select9Tv      = null;
    public TextView select10Tv     = null;
    public Button   cancelBt       = null;

    /**
     * select1 and select2 must be non-null, since equals is called on them. An empty string leaves
     * that option hidden; for example, ("Camera", "") shows only the first option and the cancel
     * button.
     */
    public PopupSelect(Activity activity, String select1, String select2) {
        super(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default dialog background with a transparent one, so only what the layout
        // draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.popup_select);

        // Every slot starts GONE, so unused options take no space; options that have text are
        // turned back on further down.
        select1Tv = findViewById(R.id.select1_tv);
        select1Tv.setVisibility(View.GONE);
        select2Tv = findViewById(R.id.select2_tv);
        select2Tv.setVisibility(View.GONE);
        select3Tv = findViewById(R.id.select3_tv);
        select3Tv.setVisibility(View.GONE);
        select4Tv = findViewById(R.id.select4_tv);
        select4Tv.setVisibility(View.GONE);
        select5Tv = findViewById(R.id.select5_tv);
        select5Tv.setVisibility(View.GONE);
        select6Tv = findViewById(R.id.select6_tv);
        select6Tv.setVisibility(View.GONE);
        select7Tv = findViewById(R.id.select7_tv);
        select7Tv.setVisibility(View.GONE);
        select8Tv = findViewById(R.id.select8_tv);
        select8Tv.setVisibility(View.GONE);
        select9Tv = findViewById(R.id.select9_tv);
        select9Tv.setVisibility(View.GONE);
        select10Tv = findViewById(R.id.select10_tv);
        select10Tv.setVisibility(View.GONE);

        // Rows exist for options 2 to 10 only. The first option has no row lookup, so its
        // visibility rests on its text view alone, while option 2 needs both its row and its text
        // view made visible.
        LinearLayout select2Ln  = findViewById(R.id.select2_ln);
        select2Ln.setVisibility(View.GONE);
        LinearLayout select3Ln  = findViewById(R.id.select3_ln);
        select3Ln.setVisibility(View.GONE);
        LinearLayout select4Ln  = findViewById(R.id.select4_ln);
        select4Ln.setVisibility(View.GONE);
        LinearLayout select5Ln = findViewById(R.id.select5_ln);
        select5Ln.setVisibility(View.GONE);
        LinearLayout select6Ln = findViewById(R.id.select6_ln);
        select6Ln.setVisibility(View.GONE);
        LinearLayout select7Ln = findViewById(R.id.select7_ln);
        select7Ln.setVisibility(View.GONE);
        LinearLayout select8Ln = findViewById(R.id.select8_ln);
        select8Ln.setVisibility(View.GONE);
        LinearLayout select9Ln = findViewById(R.id.select9_ln);
        select9Ln.setVisibility(View.GONE);
        LinearLayout select10Ln = findViewById(R.id.select10_ln);
        select10Ln.setVisibility(View.GONE);

        // Only options with text get this dialog as their click listener, so a hidden option never
        // reaches onClick.
        if (!select1.equals("")) {
            select1Tv.setText(select1);
            select1Tv.setVisibility(View.VISIBLE);
            select1Tv.setOnClickListener(this);
        }
        if (!select2.equals("")) {
            select2Ln.setVisibility(View.VISIBLE);
            select2Tv.setText(select2);
            select2Tv.setVisibility(View.VISIBLE);
            select2Tv.setOnClickListener(this);
        }

        // Cancel is wired unconditionally, so the dialog always has at least one button that
        // closes it.
        cancelBt = findViewById(R.id.cancel_bt);
        cancelBt.setOnClickListener(this);

    }

    @Override
    public final void dismiss() {
        // Any exception from the framework dismiss is caught and dropped, so calling dismiss never
        // propagates an error.
        try {
            super.dismiss();
        } catch (Exception e) { }
    }

    @Override
    public final void onClick(View v) {
        // Each branch posts its work with a 50 ms delay and then dismisses at once, so any
        // callback runs after the dialog has closed.
        if(v == select1Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null select1Listener throws here. The exception is printed, and the dialog
                    // has already been dismissed.
                    try { select1Listener.onSelect1Click(); }
                    catch (Exception e) { e.printStackTrace(); }

                }
            }, 50);
            dismiss();
        }
        else if(v == select2Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try { select2Listener.onSelect2Click(); }
                    catch (Exception e) { e.printStackTrace(); }

                }
            }, 50);
            dismiss();
        }
        else if(v == select3Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == select4Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == select5Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == select6Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == select7Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == select8Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == select9Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == select10Tv) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no listener exists for this option
                    try { throw new NullPointerException(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }
        else if(v == cancelBt) {
            // cancelListener is invoked only from this button. Closing the dialog by other means
            // does not reach it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try { cancelListener.onCancelClick(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }, 50);
            dismiss();
        }

    }

}
