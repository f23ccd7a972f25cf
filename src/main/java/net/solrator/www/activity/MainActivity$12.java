package net.solrator.www.activity;

import net.solrator.www.common.popup.PopupSelect;

class MainActivity$12 implements PopupSelect.OnClickListenerCancelBt {
	public final MainActivity this$0;

	public MainActivity$12(MainActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onCancelClick() {
		this.this$0.cancelFileChooser();
	}
}
