/*
 * Builds a tabbed popup for inserting and deleting table rows and columns, registers it with the
 * editor's popup manager and keeps only its id. The Insert tab arranges its buttons as a 3×3 cross
 * around a central icon, and the Delete tab holds a row button and a column button. invokeView
 * shows the popup by id and then asks WriteInterface whether rows and columns can be inserted into
 * the current document. It enables or disables the four insert buttons to match. When no popup
 * manager exists at construction, nothing is built and mId stays -1.
 */
package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuInvoker;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class TableEditPopup implements ContextMenuInvoker {
	private AbstractWriteActivity mActivity;
	private WriteInterface mNi;
	
	/**
	 * The same limit is passed to both canInsertRows and canInsertCols.
	 */
	public static final int LIMIT = 31 | 32;
	private GroupButtonItem mInsAbove;
	private GroupButtonItem mInsLeft;
	private GroupButtonItem mCrossIcon;
	private GroupButtonItem mInsRight;
	private GroupButtonItem mInsBelow;
	
	
	/**
	 * These negative ids mark placeholder views, container views and the central icon, and
	 * setEnabled addresses those views by these ids.
	 */
	private static final int EMPTY_VIEW = -1;
	private static final int GROUP_INSERT_VIEW = -2;
	private static final int GROUP_DELETE_VIEW = -3;
	private static final int CROSS_VIEW = -4;
	
	/**
	 * This stays -1 until a popup is created.
	 */
	private int mId = -1;
	
	public TableEditPopup(AbstractWriteActivity activity, WriteInterface ni) {
		mActivity = activity;
		mNi = ni;
		WriteEditorUIManager writeEditorUIManager = (WriteEditorUIManager)activity.getWriteUIManager();
		SPopupManager spopupManager = writeEditorUIManager.getSPopupManager();
		
		if (spopupManager != null) {
			TabbedPopup tabbedPopup = spopupManager.createPopup(false);
			tabbedPopup.addTab(activity.getResources().getString(R.string.edit_rows_columns), EMPTY_VIEW, 8887999);
			
			tabbedPopup.addSubTab(activity.getResources().getString(R.string.insert), R.drawable.sp_submenu_btn_table_add_cell);
			// Three columns receive nine items in row order, forming this layout: empty, above,
			// empty / left, cross, right / empty, below, empty.
			GroupButtonContainer gbContainer = new GroupButtonContainer(activity, 3, false, GROUP_INSERT_VIEW);
			
			gbContainer.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty, EMPTY_VIEW));
			GroupButtonItem item = new GroupButtonItem(activity, R.drawable.sp_btn_table_add_row_up, 8888204);
			gbContainer.addItem(item);
			// Each insert button is kept in a field so updateButtonsState can toggle it later.
			mInsAbove = item;
			gbContainer.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty, EMPTY_VIEW));
			item = new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_left, 8888206);
			gbContainer.addItem(item);
			mInsLeft = item;
			item = new GroupButtonItem(activity, R.drawable.sp_add, CROSS_VIEW);
			gbContainer.addItem(item);
			mCrossIcon = item;
			item = new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_right, 8888207);
			gbContainer.addItem(item);
			mInsRight = item;
			gbContainer.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty, EMPTY_VIEW));
			item = new GroupButtonItem(activity, R.drawable.sp_btn_table_add_row_below, 8888205);
			gbContainer.addItem(item);
			mInsBelow = item;
			gbContainer.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty, EMPTY_VIEW));
			gbContainer.styleId = 0;
			tabbedPopup.addActionTab(activity.getResources().getString(R.string.insert), gbContainer);
			// All four placeholders share EMPTY_VIEW, so one call disables them together. The
			// centre icon is disabled through CROSS_VIEW.
			tabbedPopup.setEnabled(EMPTY_VIEW, false);
			tabbedPopup.setEnabled(CROSS_VIEW, false);
			
			BackButtonItem backButton = new BackButtonItem(activity, activity.getResources().getString(R.string.delete), R.drawable.sp_submenu_btn_table_delete_cell);
			SubTabActionContent deleteContent = new SubTabActionContent(activity);
			tabbedPopup.addSubTabWithContent(backButton, deleteContent);
			// This six-column container holds only the delete-row and delete-column buttons.
			GroupButtonContainer delete_gbContainer = new GroupButtonContainer(activity, 6, false, GROUP_DELETE_VIEW);
			
			delete_gbContainer.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_delete_row, 8888208));
			delete_gbContainer.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_delete_col, 8888209));
			tabbedPopup.addActionTab(activity.getResources().getString(R.string.delete), delete_gbContainer);
			// The popup can be dismissed with Cancel, and no OK button is shown.
			tabbedPopup.setCancelButtonVisible(true);
			tabbedPopup.setOkButtonVisible(false);
			tabbedPopup.setGuideButtonType((byte) 0);
			tabbedPopup.minHeightEnforced = false;
			// Only the id survives construction, and invokeView finds the popup again through the
			// manager.
			mId = tabbedPopup.getId();
		}
	}
	
	@Override
	public void invokeView(int x, int y) {
		WriteEditorUIManager writeEditorUIManager = (WriteEditorUIManager)mActivity.getWriteUIManager();
		SPopupManager spopupManager = writeEditorUIManager.getSPopupManager();
		
		if (spopupManager != null) {
			spopupManager.showPopup(mId);
			updateButtonsState();
			// This draws the disabled centre icon fully opaque after each show.
			mCrossIcon.getView().setAlpha(1.0f);
		}
	}
	
	public int getId() {
		return mId;
	}
	
    /**
     * Updates the button's state of the popup. 
     */
    private void updateButtonsState() { 
        // Each query fills one pair: rows drive above/below and columns drive left/right.
        boolean isEnabled = mNi.canInsertRows(mActivity.getDocId(), TableEditPopup.LIMIT); 
        if (isEnabled) {
            mInsAbove.setEnabled(true); 
            mInsBelow.setEnabled(true);
        }
        else {
            mInsAbove.setEnabled(false); 
            mInsBelow.setEnabled(false);
        }
        
        isEnabled = mNi.canInsertCols(mActivity.getDocId(), TableEditPopup.LIMIT); 
        
        if (isEnabled) {
            mInsLeft.setEnabled(true);
            mInsRight.setEnabled(true);
        }
        else {
            mInsLeft.setEnabled(false); 
            mInsRight.setEnabled(false);
        }
    }
}
