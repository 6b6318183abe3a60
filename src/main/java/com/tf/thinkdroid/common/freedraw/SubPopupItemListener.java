package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

final class SubPopupItemListener implements ItemSelectedListener {

  private final FreeDrawActionHelper helper;

  private final SPopupManager m;

  SubPopupItemListener(FreeDrawActionHelper helper, SPopupManager menu, DepthContent content,
      int lineThicknessId, DepthContent content2) {
    this.helper = helper;
    this.m = menu;
    this.c = content;
    i = lineThicknessId;
    this.c2 = content2;
  }

  private final DepthContent c;

  private final DepthContent c2;

  private final int i;

  @Override
  public void onItemSelected(int any, int menuId) {
    // depth 2 is the sub popup, depth 3 the popup below it
    if (menuId == R.id.sp_act_freedraw_line_thickness) {
      m.showDepthContent(c.getId(), 2);
    } else if (menuId == i) {
      m.showDepthContent(c2.getId(), 3);
    }
  }

}
