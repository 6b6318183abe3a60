/*
 * Hides action bar items according to a read-only flag and per-group visibility flags. Subclasses
 * supply the item IDs by overriding the getters, which the constructor reads once and caches. The
 * setters only change flags, and nothing reaches the action bar manager until actionStateRebuild
 * is called. That method only hides items and records them as invisible; it never makes an item
 * visible again, so clearing a flag after a rebuild does not restore anything here.
 */
package com.tf.thinkdroid.common.app;

import android.view.View;

import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * ActionBar와 Menu를 제어하기 위한 helper
 * 
 *
 */
public class ActionbarVisibilityHelper implements ActionVisibility {

	/**
	 * When true, actionStateRebuild hides every ID in the read-only list, whatever the other flags
	 * say.
	 */
	protected boolean mReadOnlyMode = false;

	protected boolean mSaveVisible = true;
	protected boolean mSaveAsVisible = true;
	protected boolean mPdfExportVisible = true;
	protected boolean mShareVisible = true;
	protected boolean mCopyPasteVisible = true;

	/**
	 * Cached from the overridable getters at construction; an ID of 0 means no item, and a null
	 * list means nothing to hide.
	 */
	private int mSaveAsID;
	private int mSaveID;
	private int mPdfExportID;

	private int[] mShareIdList;
	private int[] mCopyPasteList;
	private int[] mReadOnlyInvisibleList;
	
	protected IActionbarManager mActionbarManager;
	
	/**
	 * The getters are called from this constructor, so a subclass override runs before that
	 * subclass's own field initializers and constructor body; overrides should not depend on
	 * subclass state.
	 */
	public ActionbarVisibilityHelper(IActionbarManager actionbarManager) {
		super();
		this.mActionbarManager = actionbarManager;
		
		mSaveAsID = getSaveAsID();
		mSaveID = getSaveID();
		mPdfExportID = getPdfExportID();
		mShareIdList = getShareList();
		mCopyPasteList = getCopyPastList();
		mReadOnlyInvisibleList = getReadOnlyInvisibleList();
	}
	
	@Override
	public void setReadOnlyMode(boolean readOnly) {
		mReadOnlyMode = readOnly;
	}

	@Override
	public boolean isReadOnlyMode() {
		return mReadOnlyMode;
	}

	@Override
	public void setShareVisible(boolean visible) {
		mShareVisible = visible;
	}

	@Override
	public boolean isShareVisible() {
		return mShareVisible;
	}

	@Override
	public void setSaveVisible(boolean visible) {
		mSaveVisible = visible;
	}

	@Override
	public boolean isSaveVisible() {
		return mSaveVisible;
	}

	@Override
	public void setSaveAsVisible(boolean visible) {
		mSaveAsVisible = visible;
	}

	@Override
	public boolean isSaveAsVisible() {
		return mSaveAsVisible;
	}

	@Override
	public void setPdfExportVisible(boolean visible) {
		mPdfExportVisible = visible;
	}

	public boolean isPdfExportVisible() {
		return mPdfExportVisible;
	}

	@Override
	public void setCopyPastVisible(boolean visible) {
		mCopyPasteVisible = visible;
	}

	@Override
	public boolean isCopyPastVisible() {
		return mCopyPasteVisible;
	}

	@Override
	public final void actionStateRebuild() {
		if (mActionbarManager != null) {
			
			if (mReadOnlyMode) {
				if (mReadOnlyInvisibleList != null) {
					for (int i = 0; i < mReadOnlyInvisibleList.length; i++) {
						mActionbarManager.setItemVisibility(mReadOnlyInvisibleList[i], View.INVISIBLE);
						mActionbarManager.addInvisibleItem(mReadOnlyInvisibleList[i]);
					}
				}
			}

			if (!mShareVisible) {
				if (mShareIdList != null) {
					for (int i = 0; i < mShareIdList.length; i++) {
						mActionbarManager.setItemVisibility(mShareIdList[i], View.INVISIBLE);
						mActionbarManager.addInvisibleItem(mShareIdList[i]);
					}
				}
			}

			if (!mCopyPasteVisible) {
				if (mCopyPasteList != null) {
					for (int i = 0; i < mCopyPasteList.length; i++) {
						mActionbarManager.setItemVisibility(mCopyPasteList[i], View.INVISIBLE);
						mActionbarManager.addInvisibleItem(mCopyPasteList[i]);
					}
				}
			}

			if (!mSaveVisible) {
				// Zero is the base-class default, so a subclass that does not override getSaveID
				// never hides a save item here.
				if (mSaveID != 0) {
					mActionbarManager.setItemVisibility(mSaveID, View.INVISIBLE);
					mActionbarManager.addInvisibleItem(mSaveID);
				}
			}

			if (!mSaveAsVisible) {
				if (mSaveAsID != 0) {
					mActionbarManager.setItemVisibility(mSaveAsID, View.INVISIBLE);
					mActionbarManager.addInvisibleItem(mSaveAsID);
				}
			}

			if (!mPdfExportVisible) {
				if (mPdfExportID != 0) {
					mActionbarManager.setItemVisibility(mPdfExportID, View.INVISIBLE);
					mActionbarManager.addInvisibleItem(mPdfExportID);
				}
			}
		}
	}
	
	public int getSaveID() {
		return 0;
	}

	public int getSaveAsID() {
		return 0;
	}

	public int getPdfExportID() {
		return 0;
	}
	
	@Override
	public int[] getCopyPastList() {
		return null;
	}
	
	public int[] getReadOnlyInvisibleList() {
		return null;
	}
	
	@Override
	public int[] getShareList() {
		return null;
	}	
}
