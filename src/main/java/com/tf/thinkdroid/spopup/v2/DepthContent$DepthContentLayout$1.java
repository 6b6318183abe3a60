package com.tf.thinkdroid.spopup.v2;

import android.view.View;

/**
 * Makes the depth content's layout clickable, so taps between its items do not reach the views
 * behind it.
 */
final class DepthContent$DepthContentLayout$1 implements View.OnClickListener {

	final DepthContent.DepthContentLayout layout;

	final DepthContent owner;

	DepthContent$DepthContentLayout$1(DepthContent.DepthContentLayout layout, DepthContent owner) {
		this.layout = layout;
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// taken here so the tap does not fall through
	}
}
