/*
 * When the dialog is cancelled, the activity's file chooser is cancelled too, so the pending
 * choice does not stay open.
 */
package net.solrator.www.activity;

import android.content.DialogInterface;

class MainActivity$13 implements DialogInterface.OnCancelListener {
	public final MainActivity mainActivity;

	public MainActivity$13(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.mainActivity.cancelFileChooser();
	}
}
