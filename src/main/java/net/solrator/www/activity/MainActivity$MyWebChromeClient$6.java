/*
 * Click listener that closes the dialog given at construction; attach it to a view inside that
 * dialog to close it on tap.
 */
package net.solrator.www.activity;

import android.app.Dialog;
import android.view.View;

class MainActivity$MyWebChromeClient$6 implements View.OnClickListener {
    public final Dialog dialog;

    public MainActivity$MyWebChromeClient$6(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
