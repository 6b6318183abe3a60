package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * Holds several content views and shows one at a time, sliding from one to the next.
 */
public class AnimatedContentView extends ViewAnimator {

	public AnimatedContentView(Context context) {
		super(context);
		setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
		setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
	}

	/** Puts these views in place of the ones held; the first is shown. */
	public void setViews(List views) {
		removeAllViews();
		for (Object view : views) {
			addView((View) view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (!views.isEmpty()) {
			setDisplayedChild(0);
		}
	}
}
