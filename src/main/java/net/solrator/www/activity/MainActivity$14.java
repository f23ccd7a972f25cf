/*
 * Handles the first option of a selection popup by asking the activity to start video capture,
 * posted on its handler 100 ms later.
 */
package net.solrator.www.activity;

import net.solrator.www.common.popup.PopupSelect;

class MainActivity$14 implements PopupSelect.OnClickListenerSelect1Tv {
	public final MainActivity mainActivity;

	public MainActivity$14(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onSelect1Click() {
		this.mainActivity.handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				mainActivity.startVideoCapture();
			}
		}, 100);
	}
}
