/*
 * Themed, cancellable spinner dialog. showProgress builds, shows and returns it in one call, and
 * dismiss on the result closes it.
 */
package net.solrator.www.common.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.solrator.www.R;

public class Progress extends Dialog {

    public Progress(Context context) {
        super(context, R.style.Progress);
    }

    public static Progress showProgress(Context context, DialogInterface.OnCancelListener listener) {

        // Stays null if the constructor throws. A failure in a later step returns a dialog that
        // may not be showing, so the result can be null or not visible.
        Progress dialog = null;

        try {
            dialog = new Progress(context);
            dialog.setTitle("");
            // A back press cancels the dialog, which runs the given listener.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(listener);

            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(context.getDrawable(R.drawable.progress));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The spinner is added without a prior setContentView, and the Progress style sets the
            // look of the window around it.
            dialog.addContentView(progressBar, layoutParams);

            dialog.show();
        } catch (Exception e) { }

        return dialog;
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) { }
    }

}
