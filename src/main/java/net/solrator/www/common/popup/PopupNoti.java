/*
 * Shows a one-button notice dialog with a message. Pressing the button closes it. If the message
 * mentions a NullPointerException, in any letter case, the button first sends the user to
 * SplashActivity, using the context kept from the constructor.
 */
package net.solrator.www.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.solrator.www.R;
import net.solrator.www.activity.SplashActivity;

public class PopupNoti extends Dialog implements View.OnClickListener  {

    public Context context = null;
    public String message = null;

    public PopupNoti(Context context, String message) {
        super(context);

        this.context = context;

        this.message = message;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_noti);

        TextView messageTv = findViewById(R.id.noti_tv);
        messageTv.setText(message);

        Button button = findViewById(R.id.confirm_bt);
        button.setOnClickListener(this);

    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) { }
    }

    @Override
    public final void onClick(View v) {
        // A null message skips the crash check and only dismisses. The field is overwritten with
        // its lower-case form, so "java.lang.NullPointerException" matches "nullpointerexception".
        if(message != null) {
            try {
                message = message.toLowerCase();

                // a crash message sends the user back to the splash screen
                if (message.contains("nullpointerexception") == true) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    // CLEAR_TOP removes activities above an existing SplashActivity in the task.
                    // Any failure in this block is swallowed, and dismiss still runs below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            } catch (Exception e) { }
        }

        try {
            dismiss();
        } catch (Exception e) { }

    }

}
