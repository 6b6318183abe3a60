/*
 * Animation listener that acts only at the end of the animation, where it posts a task that drops
 * the container's disappearing children and redraws the container.
 */
package com.tf.thinkdroid.show.animation.listener;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Follows the exit animation of a slide view already removed from its container: when it ends,
 * the container lets go of the disappearing view and draws again.
 */
public class SlideContainerAnimationListener implements Animation.AnimationListener {
	protected final ViewGroup container;

	public SlideContainerAnimationListener(ViewGroup container) {
		this.container = container;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posted rather than run at once, so the cleanup runs from the container's message queue
		// after this animation callback returns.
		container.post(new Runnable() {
			@Override
			public void run() {
				container.clearDisappearingChildren();
				container.invalidate();
			}
		});
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
