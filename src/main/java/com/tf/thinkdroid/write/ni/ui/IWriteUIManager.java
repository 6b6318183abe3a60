/*
 * Contract for the word processor's UI layer. It covers font list and popup setup, toast display
 * in several forms, progress dialogs, options and context menus, the finder view, configuration
 * changes and work after a document loads. Implementations own the SPopupManagerV2 and FinderView
 * they return.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;

import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;

public interface IWriteUIManager {
	
	public void initFontList();
	public void initializeSPopupContents(int id);
	public void initializeUI();
	public void onConfigurationChanged(Configuration newConfig);

	/**
	 * The overloads grow step by step from text alone to text, length, pack number, x origin and
	 * gravity; each implementation chooses the values for what is left out.
	 */
	public void showToastMessage(String str);
	public void showToastMessage(String str, int length);
	public void showToastMessage(String str, int length, int packNo);
	public void showToastMessage(String message, int length, int packNo, int showingOriginXPosition, int gravity);
	public void showCustomToastMessage(String msg);
	public void showPageToastMessage(int pageCount, int page);
	public void showZoomToast(float zoom);
	public void cancelToast();
	public void handleAfterDocumentLoaded();


	/**
	 * A single entry point that shows or hides a progress dialog, chosen by showFlag, with its
	 * type, message and cancel setting.
	 */
	public void handleProgressDlg(int showFlag, int progressType, String message, boolean bCancelable);
	
	public int getSPopupDepthViewId(int depth);
	
	public void setSupportContextMenu(boolean supportLevel);
	
	public boolean createOptionsMenu();
	
	public boolean onPrepareOptionsMenu(IActionbarManager am);
	
	public SPopupManagerV2 getSPopupManager();
	
	public boolean isFinderView();
	
	public boolean isShowSPopup();
	
	public FinderView getFinderView();

	public void updateOptionPanelLayout();
	
	public IWriteContextMenuHandler getContextMenuHandler();
	
	/**
	 * One overload takes an explicit Boolean; the no-argument form leaves the choice to the
	 * implementation.
	 */
	public void setAllOptionsMenuItemEnabled(Boolean enable);
	
	public void setAllOptionsMenuItemEnabled();
}
