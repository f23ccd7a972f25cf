/*
 * When the selection popup's cancel button is clicked, the activity's file chooser is cancelled at
 * once, with no delay.
 */
package net.solrator.www.activity;

import net.solrator.www.common.popup.PopupSelect;

class MainActivity$16 implements PopupSelect.OnClickListenerCancelBt {
	public final MainActivity mainActivity;

	public MainActivity$16(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onCancelClick() {
		this.mainActivity.cancelFileChooser();
	}
}
