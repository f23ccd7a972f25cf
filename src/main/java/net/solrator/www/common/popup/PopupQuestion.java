/*
 * Yes/no question dialog. The caller assigns yesListener and noListener after construction. A tap
 * on either button closes the dialog and posts the matching listener to handler with a 50 ms
 * delay. Because the callback is posted rather than called directly, it runs after dismiss has
 * returned.
 */
package net.solrator.www.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.solrator.www.R;

public class PopupQuestion extends Dialog implements View.OnClickListener {

    public interface OnClickListenerButtonYes {
        public void onYesClick();
    }

    public interface OnClickListenerButtonNo {
        public void onNoClick();
    }

    /**
     * Bound to the looper of the thread that builds the dialog, so both callbacks run on that
     * thread, and that thread must have a looper.
     */
    public Handler handler = new Handler();
    public OnClickListenerButtonYes yesListener;
    public OnClickListenerButtonNo noListener;

    public Button  yesButton   = null;
    public Button  noButton    = null;

    public PopupQuestion(Context context, String question) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_question);

        TextView questionTv = findViewById(R.id.question_tv);
        questionTv.setText(question);

        noButton = findViewById(R.id.no_bt);
        noButton.setOnClickListener(this);

        yesButton = findViewById(R.id.yes_bt);
        yesButton.setOnClickListener(this);
    }

    @Override
    public final void dismiss() {
        // Any exception from the framework dismiss is caught, so a late or repeated call does not
        // propagate an error to the caller.
        try {
            super.dismiss();
        } catch (Exception e) { }
    }

    @Override
    public final void onClick(View v) {
        if(v == noButton) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An unset listener throws NullPointerException here. It is printed and
                    // ignored, so the button then only closes the dialog.
                    try { noListener.onNoClick(); }
                    catch (Exception e) { e.printStackTrace(); }

                }
            }, 50);
            dismiss();
        }
        else if(v == yesButton) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try { yesListener.onYesClick(); }
                    catch (Exception e) { e.printStackTrace(); }

                }
            }, 50);
            dismiss();
        }

    }

}
