package net.solrator.www.activity;

import android.content.DialogInterface;

class MainActivity$17 implements DialogInterface.OnCancelListener {
	public final MainActivity this$0;

	public MainActivity$17(MainActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.this$0.cancelFileChooser();
	}
}
