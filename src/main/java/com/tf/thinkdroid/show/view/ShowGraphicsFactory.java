package com.tf.thinkdroid.show.view;

import android.content.Context;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

/**
 * Slide view manager whose renderers are always SlideRenderer instances.
 */
public final class ShowGraphicsFactory extends SlideViewManager {

	public ShowGraphicsFactory(ShowActivity activity) {
		super(activity);
	}

	@Override
	public final SlideRenderer newRenderer(Context c) {
		return new SlideRenderer(c);
	}
}
