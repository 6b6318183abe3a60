/*
 * When the back item is selected, hides the depth content given by contentId in the popup that is
 * currently shown; other items are ignored.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

final class DepthContentBackListener implements ItemSelectedListener {

  private final FreeDrawActionHelper helper;

  private final SPopupManager menu;

  private final int contentId;

  DepthContentBackListener(FreeDrawActionHelper helper, SPopupManager menu, int contentId) {
    this.helper = helper;
    this.menu = menu;
    this.contentId = contentId;
  }

  @Override
  public void onItemSelected(int any, int menuId) {
    // If the item is back button, it hides a popup.
    int id = R.id.common_action_back;

    if (menuId == id) {
      DepthContent content = menu.getDepthContent(contentId);
      // The popup id is looked up from helper.spopup at selection time, so the content is hidden
      // in whichever popup is shown then.
      menu.hideDepthContent(content, helper.spopup.findShownPopupId());
    }
  }

}
