package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.common.app.ActionVisibility;
import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * Decides which actions the PDF screens offer: read-only mode hides saving; the SDK's user
 * configuration (ActionFrameWorkActivity applies it) can hide sharing, saving, saving as, PDF
 * export and copying. Everything is offered until told otherwise.
 */
final class ActionController
  implements ActionVisibility
{
  private final IActionbarManager actionbar;
  private boolean readOnly;
  private boolean shareVisible = true;
  private boolean saveVisible = true;
  private boolean saveAsVisible = true;
  private boolean pdfExportVisible = true;
  private boolean copyPasteVisible = true;

  ActionController(IActionbarManager actionbar)
  {
    this.actionbar = actionbar;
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

  @Override
  public void setShareVisible(boolean visible)
  {
    shareVisible = visible;
  }

  @Override
  public boolean isShareVisible()
  {
    return shareVisible;
  }

  @Override
  public void setSaveVisible(boolean visible)
  {
    saveVisible = visible;
  }

  @Override
  public boolean isSaveVisible()
  {
    return saveVisible && !readOnly;
  }

  @Override
  public void setSaveAsVisible(boolean visible)
  {
    saveAsVisible = visible;
  }

  @Override
  public boolean isSaveAsVisible()
  {
    return saveAsVisible && !readOnly;
  }

  @Override
  public void setPdfExportVisible(boolean visible)
  {
    pdfExportVisible = visible;
  }

  @Override
  public void setCopyPastVisible(boolean visible)
  {
    copyPasteVisible = visible;
  }

  @Override
  public boolean isCopyPastVisible()
  {
    return copyPasteVisible;
  }

  /** The viewer has no copy and paste actions of its own to hide. */
  @Override
  public int[] getCopyPastList()
  {
    return new int[0];
  }

  /** The viewer's sharing action: the send menu item. */
  @Override
  public int[] getShareList()
  {
    return new int[] { com.tf.thinkdroid.R.id.tfp_menu_send };
  }
}
