package com.tf.thinkdroid.write.ni.ui;

import com.tf.common.util.MathUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;

/**
 * Back pops the margins screen. Any other item collects the seven picker values, checks them
 * against the page, and applies them.
 */
class WriteEditorSPopupHandler$3 implements ItemSelectedListener {
	final WriteEditorSPopupHandler this$0;
	final int pageMarginsContentId;

	WriteEditorSPopupHandler$3(WriteEditorSPopupHandler handler, int contentId) {
		this$0 = handler;
		pageMarginsContentId = contentId;
	}

	@Override
	public void onItemSelected(int index, int itemId) {
		if (itemId == R.id.common_action_back) {
			this.this$0.mSPopupManager.popDepthContent(pageMarginsContentId, 3);
			return;
		}

		// Array order is top, bottom, left, right, header, footer, gutter. Each cast throws if a
		// picker returns null or a value that is not a Float.
		float[] margins = new float[7];
		WriteEditorUIManager uiManager = (WriteEditorUIManager) this.this$0.mWriteActivity
				.getWriteUIManager();
		DepthContent marginContent = uiManager.getSPopupManager()
				.getDepthContent(uiManager.getSPopupDepthViewId(8888254));
		margins[0] = ((Float) marginContent.getSelected(8888258)).floatValue();
		margins[1] = ((Float) marginContent.getSelected(8888259)).floatValue();
		margins[2] = ((Float) marginContent.getSelected(8888260)).floatValue();
		margins[3] = ((Float) marginContent.getSelected(8888261)).floatValue();
		margins[4] = ((Float) marginContent.getSelected(8888262)).floatValue();
		margins[5] = ((Float) marginContent.getSelected(8888263)).floatValue();
		margins[6] = ((Float) marginContent.getSelected(8888264)).floatValue();

		PageInfo pageInfo = new PageInfo();
		this.this$0.mWriteActivity.getWriteInterface().getPageInfo(this.this$0.mWriteActivity.getDocId(), pageInfo);

		// The page size is converted with the same unit code for both height and width, so the
		// margin values and page dimensions are compared in one unit.
		float pageHeight = MathUtils.convertUnit(0, pageInfo.height, 3);
		float pageWidth = MathUtils.convertUnit(0, pageInfo.width, 3);

		// the margins must leave room on the page; the gutter counts toward the width
		boolean isTooLargePageHeightMargin = margins[0] + margins[1] >= pageHeight;
		// Example: on a width of 21.0, left 10 + right 10 + gutter 0 + 1.26 = 21.26 is at least
		// 21.0, so the margins are rejected.
		boolean isTooLargePageWidthMargin = margins[2] + margins[3] + margins[6] + 1.26D >= pageWidth;

		// The height check comes first, so only one toast is shown and nothing is applied. The
		// screen stays open so the values can be edited.
		if (isTooLargePageHeightMargin) {
			if (uiManager == null)
				return;
			uiManager
					.showToastMessage(this.this$0.mWriteActivity.getResources().getString(R.string.write_too_large_page_height_margin));
			return;
		}
		if (isTooLargePageWidthMargin) {
			if (uiManager == null)
				return;
			uiManager
					.showToastMessage(this.this$0.mWriteActivity.getResources().getString(R.string.write_too_large_page_width_margin));
			return;
		}

		// The changes are applied before the screen is popped.
		ActionItem.onAction(this.this$0.mWriteActivity, 8888254, margins);
		this.this$0.mSPopupManager.popDepthContent(pageMarginsContentId, 3);
	}
}
