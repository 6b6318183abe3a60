package com.tf.thinkdroid.spopup.v2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on a depth content from falling through to the content under it.
 */
final class DepthContent$1 implements View.OnTouchListener {

	final DepthContent content;

	DepthContent$1(DepthContent content) {
		this.content = content;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
