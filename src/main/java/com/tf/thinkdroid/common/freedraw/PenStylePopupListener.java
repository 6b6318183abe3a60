/*
 * Keeps the pen style icon in step with popup visibility: any popup shown passes true, any popup
 * hidden passes false, and docking is ignored.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.spopup.v2.PopupLifecycleListener;

final class PenStylePopupListener implements PopupLifecycleListener {

  private final FreeDrawActionHelper helper;

  PenStylePopupListener(FreeDrawActionHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onPopupHidden(int popupId) {
    helper.changePenStyleIcon(false);
  }

  @Override
  public void onPopupShown(int popupId) {
    helper.changePenStyleIcon(true);
  }

  @Override
  public void onPopupDocked(int popupId) {
  }

  @Override
  public void onPopupUndocked(int popupId) {
  }

}
