package androidx.fragment.app;

import android.view.ViewGroup;
import android.view.animation.Animation;

class FragmentManagerImpl$2 extends FragmentManagerImpl.AnimationListenerWrapper{
	public final FragmentManagerImpl d;
	public final ViewGroup b;
	public final Fragment c;

	public FragmentManagerImpl$2(FragmentManagerImpl that, Animation.AnimationListener that2, ViewGroup that3, Fragment that4) {
		super(that2);
		this.d = that;
		this.b = that3;
		this.c = that4;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		// Posting defers the state change until after this callback; the null check skips it if
		// the animation was already cleared.
		this.b.post(new Runnable() {
			@Override
			public final void run() {
				if (c.getAnimatingAway() != null) {
					c.setAnimatingAway(null);
					d.moveToState(c, c.getStateAfterAnimating(), 0, 0, false);
				}
			}
		});
	}
	
}
