/*
 * Handles the second option of a selection popup by asking the activity to pick a photo from the
 * gallery, posted 100 ms later.
 */
package net.solrator.www.activity;

import net.solrator.www.common.popup.PopupSelect;

class MainActivity$11 implements PopupSelect.OnClickListenerSelect2Tv {
	public final MainActivity mainActivity;

	public MainActivity$11(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onSelect2Click() {
		this.mainActivity.handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				mainActivity.pickPhotoFromGallery();
			}
		}, 100);
	}
}
