/*
 * Dismiss listener whose callback is empty, so dismissing the dialog triggers nothing further.
 */
package net.solrator.www.activity;

import android.content.DialogInterface;

class MainActivity$3 implements DialogInterface.OnDismissListener {
    public MainActivity$3() {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
