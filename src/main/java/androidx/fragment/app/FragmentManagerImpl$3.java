/*
 * An animator listener for a fragment's view. When the animator ends, it finishes the container's
 * transition for the view and clears the fragment's animator. It then moves the fragment to its
 * after-animation state, if that is still due.
 */
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FragmentManagerImpl$3 extends android.animation.AnimatorListenerAdapter {
	public final FragmentManagerImpl fragmentManager;
	public final ViewGroup container;
	public final View view;
	public final Fragment fragment;

	public FragmentManagerImpl$3(FragmentManagerImpl fragmentManager, ViewGroup container, View view, Fragment fragment) {
		this.fragmentManager = fragmentManager;
		this.container = container;
		this.view = view;
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		this.container.endViewTransition(this.view);
		// The animator parameter is overwritten with the fragment's own animator, which is read
		// before being cleared.
		animator = this.fragment.getAnimator();
		this.fragment.setAnimator(null);
		// This is the same as animator != null && the view is no longer a child of the container.
		// In any other case the fragment's state is left alone.
		if (!(animator == null || this.container.indexOfChild(this.view) >= 0)) { 
			this.fragmentManager.moveToState(this.fragment, this.fragment.getStateAfterAnimating(), 0, 0, false); 
		}
	}
	
}
