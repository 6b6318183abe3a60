/*
 * When the back item is selected, hides the pen thickness depth content in the popup that is
 * currently shown; other items are ignored.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

final class PenThicknessBackListener implements ItemSelectedListener {

  private final FreeDrawActionHelper helper;

  private final SPopupManager menu;

  PenThicknessBackListener(FreeDrawActionHelper helper, SPopupManager menu) {
    this.helper = helper;
    this.menu = menu;
  }

  @Override
  public void onItemSelected(int any, int menuId) {
    // If the item is back button, it hides a popup.
    int id = R.id.common_action_back;

    if (menuId == id) {
      // The content id is read from helper.mPenThicknessContentID at each selection, not fixed at
      // construction.
      DepthContent content = menu.getDepthContent(helper.mPenThicknessContentID);
      menu.hideDepthContent(content, helper.spopup.findShownPopupId());
    }
  }

}
