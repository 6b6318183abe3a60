package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.common.app.ActionControllerBase;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * Decides which actions the PDF screens offer: read-only mode (and the SDK's configuration)
 * hides saving; the SDK's configuration hides sharing, saving and saving as.
 */
final class ActionController
  implements ActionControllerBase
{
  private final IActionbarManager actionbar;
  private boolean readOnly;

  ActionController(IActionbarManager actionbar)
  {
    this.actionbar = actionbar;
    this.readOnly = LordedorActivity.mSdkConfig.isSDKInterface && LordedorActivity.mSdkConfig.bReadOnly;
  }

  @Override
  public void setReadOnlyMode(boolean readOnly)
  {
    this.readOnly = readOnly;
    actionStateRebuild();
  }

  @Override
  public boolean isReadOnlyMode()
  {
    return readOnly;
  }

  /** Shows the action bar in viewer mode while nothing can be saved. */
  @Override
  public void actionStateRebuild()
  {
    if (actionbar != null)
      actionbar.setViewerMode(readOnly);
  }

  private static boolean allowed(boolean sdkFlag)
  {
    return !LordedorActivity.mSdkConfig.isSDKInterface || sdkFlag;
  }

  boolean isShareVisible()
  {
    return allowed(LordedorActivity.mSdkConfig.bShare);
  }

  boolean isSaveVisible()
  {
    return !readOnly && allowed(LordedorActivity.mSdkConfig.bSave);
  }

  boolean isSaveAsVisible()
  {
    return !readOnly && allowed(LordedorActivity.mSdkConfig.bSaveAs);
  }
}
