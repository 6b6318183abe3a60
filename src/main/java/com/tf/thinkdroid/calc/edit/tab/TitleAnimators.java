/*
 * Pairs a title view, held weakly, with its show and hide animations, and switches the view's
 * visibility with an optional animation.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * One group of the tab strip's title host (the sheet title editor): its view and the animations
 * it is shown and hidden with.
 */
final class TitleAnimators {
	/**
	 * The reference is weak, so this holder does not keep the view alive; apply does nothing once
	 * the view is gone.
	 */
	final WeakReference<View> viewRef;
	final Animation showAnimation;
	/** The animation the group is hidden with. */
	final Animation animated;

	TitleAnimators(View view, Animation showAnimation, Animation hideAnimation) {
		this.viewRef = new WeakReference<View>(view);
		this.showAnimation = showAnimation;
		this.animated = hideAnimation;
	}

	/** Shows or hides the group's view, running the animation first when there is one. */
	final void apply(int visibility, Animation animation) {
		View view = viewRef.get();
		if (view == null) {
			return;
		}
		if (animation != null) {
			// The animation starts before the visibility changes; with a null animation the view
			// only switches.
			view.startAnimation(animation);
		}
		view.setVisibility(visibility);
	}
}
