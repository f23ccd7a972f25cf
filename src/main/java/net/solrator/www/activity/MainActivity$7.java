package net.solrator.www.activity;

class MainActivity$7 implements Runnable {
	public final MainActivity this$0;

	public MainActivity$7(MainActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void run() {
		this.this$0.applyState(this.this$0.currentState);
	}
}
