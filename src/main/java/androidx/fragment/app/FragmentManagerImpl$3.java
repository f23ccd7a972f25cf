package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FragmentManagerImpl$3 extends android.animation.AnimatorListenerAdapter {
	public final FragmentManagerImpl d;
	public final ViewGroup a;
	public final View b;
	public final Fragment c;

	public FragmentManagerImpl$3(FragmentManagerImpl that, ViewGroup that2, View that3, Fragment that4) {
		this.d = that;
		this.a = that2;
		this.b = that3;
		this.c = that4;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		this.a.endViewTransition(this.b);
		// Read the animator before clearing it, so the state move below happens at most once.
		animator = this.c.getAnimator();
		this.c.setAnimator(null);
		// Move the state only if an animator was set and the view has already left the container.
		if (!(animator == null || this.a.indexOfChild(this.b) >= 0)) { 
			FragmentManagerImpl fragmentManager = this.d;
			Fragment fragment = this.c;
			fragmentManager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false); 
		}
	}
	
}
