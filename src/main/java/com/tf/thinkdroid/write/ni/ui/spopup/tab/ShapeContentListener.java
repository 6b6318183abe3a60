/*
 * Handles selections inside the auto shape depth content: the back action pops the content given
 * at construction through the tab's popup manager, and every other item id is ignored.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

class ShapeContentListener implements ItemSelectedListener {

	final InsertObjectTab tab;
	final DepthContent shapeContent;
	
	ShapeContentListener(InsertObjectTab tab, DepthContent shapeContent) {
		this.tab = tab;
		this.shapeContent = shapeContent;
	}
	
	@Override
	public void onItemSelected(int id, int itemId) {
		if (itemId == R.id.common_action_back) {
			// back 처리
			tab.mSPopupManager.popDepthContent(shapeContent.getId(), 2);
		}
	}

}
