package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

final class DepthContentBackListener implements ItemSelectedListener {

  private final FreeDrawActionHelper helper;

  private final SPopupManager m;

  private final int i;

  DepthContentBackListener(FreeDrawActionHelper helper, SPopupManager menu, int param) {
    this.helper = helper;
    this.m = menu;
    i = param;
  }

  @Override
  public void onItemSelected(int any, int menuId) {
    // If the item is back button, it hides a popup.
    int id = R.id.common_action_back;

    // Only the back item acts: it hides the depth content with the id given at construction, from
    // whichever popup is currently shown.
    if (menuId == id) {
      DepthContent content = m.getDepthContent(i);
      m.hideDepthContent(content, helper.spopup.findShownPopupId());
    }
  }

}
