package com.tf.thinkdroid.write.ni.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.write.ni.util.PageSizeUtils;

/**
 * Turns the tapped list position into a page size and sends it as action 8888253. The position
 * indexes the list from PageSizeUtils.getPageSizeStrList.
 */
class WriteEditorSPopupHandler$1 implements AdapterView.OnItemClickListener {
	final WriteEditorSPopupHandler this$0;

	WriteEditorSPopupHandler$1(WriteEditorSPopupHandler handler) {
		this$0 = handler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		float[] pageSize = PageSizeUtils.getPageSize(position);
		ActionItem.onAction(this.this$0.mWriteActivity, 8888253, pageSize);
	}
}
