/*
 * Dims the screen behind a progress layout and clears that layout's title text. The window and its
 * content are set up in onCreate, which the framework calls when the dialog is first shown.
 */
package net.solrator.www.common.progress;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import net.solrator.www.R;

public class CustomProgressDialog extends Dialog{

    public CustomProgressDialog(Activity context){
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes, so fields not set here take their
        // defaults. A dimAmount of 0.5 darkens the background halfway.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_progress_dialog);
        TextView tvTitle = findViewById(R.id.titleTv);
        tvTitle.setText(null);
    }
}
