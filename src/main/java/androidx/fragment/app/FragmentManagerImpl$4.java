package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FragmentManagerImpl$4 extends android.animation.AnimatorListenerAdapter {
	public final ViewGroup a;
	public final View b;
	public final Fragment c;

	public FragmentManagerImpl$4(ViewGroup that, View that2, Fragment that3) {
		this.a = that;
		this.b = that2;
		this.c = that3;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		this.a.endViewTransition(this.b);
		// Detaching this listener keeps it from firing again if the animator is reused.
		animator.removeListener(this);
		// The fragment's view may already be gone, so hide it only when present.
		if (this.c.mView != null) {
			this.c.mView.setVisibility(View.GONE);
		}
	}
	
}
