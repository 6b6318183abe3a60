package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * Only the back action is handled: it pops the page size depth screen at level 3. Every other item
 * is ignored.
 */
class WriteEditorSPopupHandler$2 implements ItemSelectedListener {
	final WriteEditorSPopupHandler this$0;
	final DepthContent pageSizeContent;

	WriteEditorSPopupHandler$2(WriteEditorSPopupHandler handler, DepthContent content) {
		this$0 = handler;
		pageSizeContent = content;
	}

	@Override
	public void onItemSelected(int index, int itemId) {
		if (itemId != R.id.common_action_back)
			return;
		this.this$0.mSPopupManager.popDepthContent(pageSizeContent.getId(), 3);
	}
}
