/*
 * Handles the first option of a selection popup by asking the activity to start camera capture,
 * posted on its handler 100 ms later.
 */
package net.solrator.www.activity;

import net.solrator.www.common.popup.PopupSelect;

class MainActivity$10 implements PopupSelect.OnClickListenerSelect1Tv {
	public final MainActivity mainActivity;

	public MainActivity$10(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onSelect1Click() {
		this.mainActivity.handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				mainActivity.startCameraCapture();
			}
		}, 100);
	}
}
