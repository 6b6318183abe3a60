/*
 * Routes selections from the insert popup: when the selected item id equals one of the action-tab
 * ids stored on InsertObjectTab, it shows the matching depth content through the popup manager.
 * The other PopupEventListener callbacks do nothing.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import com.tf.thinkdroid.spopup.v2.PopupEventListener;

class TabPopupListener implements PopupEventListener {

	final InsertObjectTab tab;
	
	TabPopupListener(InsertObjectTab tab) {
		this.tab = tab;
	}

	@Override
	public void onItemSelected(int popup_action, int itemId) {
	    // The checks run shape, table, gallery in that order, so if two id fields hold the same
	    // value, for example all 0 before the init methods run, the shape branch wins. Ids that
	    // match none of the three do nothing.
	    if (itemId == tab.mInsertShapeItemId) {
	        tab.mSPopupManager.showDepthContent(tab.mInsertShapeDepthContentId, 2); // Depth
	    } else if (itemId == tab.mInsertTableItemId) {
	        tab.mSPopupManager.showDepthContent(tab.mInsertTableDepthContentId, 7); // Depth
	    } 
	    else if( itemId == tab.mInsertGalleryItemId ){
	    	tab.mSPopupManager.showDepthContent(tab.mInsertGalleryDepthContentId, 3); // Depth
	    }
	}
	
	@Override
	public void onValueChanged(Object value_obj, int itemId) {}

	@Override
	public void onTabActionChanged(int buttonId, int selectedId) {}

	@Override
	public void onGuideButtonChanged(int buttonId, boolean visible) {}

	@Override
	public void onTabActionContentChanged(int buttonId, int contentId) {}

	@Override
	public void onPopupUndocked(int popupId) {}

	@Override
	public void onPopupShown(int popupId) {}

	@Override
	public void onPopupHidden(int popupId) {}

	@Override
	public void onPopupDocked(int popupId) {}

	public void onSubTabActionChanged(int parentId, int selectedId) {}

}
