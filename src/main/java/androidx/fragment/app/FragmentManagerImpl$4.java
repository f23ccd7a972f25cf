/*
 * At the end of an animator, this finishes the container's transition for the view and hides the
 * fragment's view.
 */
package androidx.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FragmentManagerImpl$4 extends android.animation.AnimatorListenerAdapter {
	public final ViewGroup container;
	public final View view;
	public final Fragment fragment;

	public FragmentManagerImpl$4(ViewGroup container, View view, Fragment fragment) {
		this.container = container;
		this.view = view;
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		this.container.endViewTransition(this.view);
		// Removing itself stops this listener from firing again if the animator is started later.
		animator.removeListener(this);
		// mView may be null, and then nothing is hidden.
		if (this.fragment.mView != null) {
			this.fragment.mView.setVisibility(View.GONE);
		}
	}
	
}
