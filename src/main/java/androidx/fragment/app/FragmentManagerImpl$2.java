/*
 * When a fragment's view animation ends, this queues a check on the container. If the fragment is
 * still marked as animating away, the check clears that mark and moves the fragment to the state
 * saved for after the animation.
 */
package androidx.fragment.app;

import android.view.ViewGroup;
import android.view.animation.Animation;

class FragmentManagerImpl$2 extends FragmentManagerImpl.AnimationListenerWrapper{
	public final FragmentManagerImpl fragmentManager;
	public final ViewGroup container;
	public final Fragment fragment;

	public FragmentManagerImpl$2(FragmentManagerImpl fragmentManager, Animation.AnimationListener listener, ViewGroup container, Fragment fragment) {
		super(listener);
		this.fragmentManager = fragmentManager;
		this.container = container;
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		// Posting runs the state change in a later turn of the container's thread, outside the
		// animation callback.
		this.container.post(new Runnable() {
			@Override
			public final void run() {
				// The null check stops the move from running twice if the mark was already
				// cleared.
				if (fragment.getAnimatingAway() != null) {
					fragment.setAnimatingAway(null);
					fragmentManager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false);
				}
			}
		});
	}
	
}
