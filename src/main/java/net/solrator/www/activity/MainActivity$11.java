package net.solrator.www.activity;

import net.solrator.www.common.popup.PopupSelect;

class MainActivity$11 implements PopupSelect.OnClickListenerSelect2Tv {
	public final MainActivity this$0;

	public MainActivity$11(MainActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onSelect2Click() {
		this.this$0.handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				MainActivity$11.this.this$0.pickPhotoFromGallery();
			}
		}, (long) 100);
	}
}
