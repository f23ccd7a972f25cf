package net.solrator.www.activity;

import net.solrator.www.common.popup.PopupSelect;

class MainActivity$10 implements PopupSelect.OnClickListenerSelect1Tv {
	public final MainActivity this$0;

	public MainActivity$10(MainActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onSelect1Click() {
		this.this$0.handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				MainActivity$10.this.this$0.startCameraCapture();
			}
		}, (long) 100);
	}
}
