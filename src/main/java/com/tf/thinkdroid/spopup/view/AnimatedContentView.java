/*
 * A ViewFlipper that slides pages in from the left and out to the right; setViews replaces all the
 * pages at once and goes back to the first.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Holds several pages of a popup's content and shows one at a time, sliding between them.
 */
public class AnimatedContentView extends ViewFlipper {

	public AnimatedContentView(Context context) {
		super(context);
		setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
		setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
	}

	/** The pages, in order; the first is shown. */
	public void setViews(List views) {
		// The old pages are removed first, so a second call replaces the pages rather than adding
		// to them.
		removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			addView((View) views.get(i));
		}
		setDisplayedChild(0);
	}
}
