/*
 * Shows the pressed view's content description as a tooltip in the caption's context.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * A long press on the caption or its button shows what the pressed view is.
 */
final class CaptionItemLongClickListener implements View.OnLongClickListener {

	final CaptionItem item;

	CaptionItemLongClickListener(CaptionItem item) {
		this.item = item;
	}

	@Override
	public boolean onLongClick(View view) {
		CharSequence description = view.getContentDescription();
		// Without a description the press is not consumed, so other long press handling can run.
		if (description == null) {
			return false;
		}
		DisplayUtils.showToolTip(item.mContext, view, description);
		return true;
	}
}
