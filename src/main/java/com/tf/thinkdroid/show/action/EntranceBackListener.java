/*
 * Dismisses the top popup when the back button is pressed inside AnimationAction's entrance-effect
 * depth content; any other id is ignored.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

final class EntranceBackListener
  implements ItemSelectedListener
{
  final AnimationAction action;

  final SPopupManager menu;

  EntranceBackListener(AnimationAction action, SPopupManager sm) {
    this.action = action;
    this.menu = sm;
  }

  @Override
  public final void onItemSelected(int position, int menuId) {
    if (menuId == R.id.common_action_back) {
      this.menu.dismissTopPopup();
    }
  }
}
