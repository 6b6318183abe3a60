/*
 * Handles selections inside the gallery depth content: the back action pops that content through
 * the tab's popup manager by its id, and every other item id is ignored.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

class GalleryContentListener implements ItemSelectedListener {

	final InsertObjectTab tab;
	final DepthContent galleryContent;
	
	GalleryContentListener(InsertObjectTab tab, DepthContent galleryContent) {
		this.tab = tab;
		this.galleryContent = galleryContent;
	}

	@Override
	public void onItemSelected(int id, int itemId) {
		if (itemId == R.id.common_action_back) {
			// back 처리
			tab.mSPopupManager.popDepthContent(galleryContent.getId(), 1);
		}
	}

}
