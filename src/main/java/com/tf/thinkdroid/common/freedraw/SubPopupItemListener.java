/*
 * When the thickness item is selected, opens the thickness content at depth 2. When the item whose
 * id equals penColorIndex is selected, opens the color content at depth 3.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

final class SubPopupItemListener implements ItemSelectedListener {

  private final FreeDrawActionHelper helper;

  private final SPopupManager menu;

  SubPopupItemListener(FreeDrawActionHelper helper, SPopupManager menu, DepthContent thicknessContent,
      int penColorIndex, DepthContent colorContent) {
    this.helper = helper;
    this.menu = menu;
    this.thicknessContent = thicknessContent;
    this.penColorIndex = penColorIndex;
    this.colorContent = colorContent;
  }

  private final DepthContent thicknessContent;

  private final DepthContent colorContent;

  private final int penColorIndex;

  @Override
  public void onItemSelected(int any, int menuId) {
    // depth 2 is the sub popup, depth 3 the popup below it
    if (menuId == R.id.sp_act_freedraw_line_thickness) {
      menu.showDepthContent(thicknessContent.getId(), 2);
    } else if (menuId == penColorIndex) {
      menu.showDepthContent(colorContent.getId(), 3);
    }
  }

}
