/*
 * ActionFrameWorkActivity checks whether its controller implements this and, in SDK mode only,
 * passes bShare, bSave, bSaveAs, bExportToPdf and bCopyPaste to the five setters.
 */
package com.tf.thinkdroid.common.app;

/**
 * Which groups of actions a document screen shows: share, save, save as, PDF export and
 * copy/paste, besides the read-only mode. The SDK's user configuration sets them.
 */
public interface ActionVisibility extends ActionController {

	public void setShareVisible(boolean visible);

	public void setSaveVisible(boolean visible);

	public void setSaveAsVisible(boolean visible);

	public void setPdfExportVisible(boolean visible);

	public void setCopyPastVisible(boolean visible);

	public boolean isCopyPastVisible();

	public int[] getCopyPastList();

	public int[] getShareList();
}
