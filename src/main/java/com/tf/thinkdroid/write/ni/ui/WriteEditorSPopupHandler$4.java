package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * Only the back action is handled: it pops the page number depth screen at level 4, the level used
 * when showing it.
 */
class WriteEditorSPopupHandler$4 implements ItemSelectedListener {
	final WriteEditorSPopupHandler this$0;
	final DepthContent pageNumberContent;

	WriteEditorSPopupHandler$4(WriteEditorSPopupHandler handler, DepthContent content) {
		this$0 = handler;
		pageNumberContent = content;
	}

	@Override
	public void onItemSelected(int index, int itemId) {
		if (itemId != R.id.common_action_back)
			return;
		this.this$0.mSPopupManager.popDepthContent(pageNumberContent.getId(), 4);
	}
}
