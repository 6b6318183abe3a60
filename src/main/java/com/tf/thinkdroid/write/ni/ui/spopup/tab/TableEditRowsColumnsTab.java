/*
 * Builds the "Edit Rows/Columns" tab of a tabbed context popup for a write activity and keeps its
 * merge action in step with the open document. The constructor stores the activity, popup manager
 * and popup and reads resources. It then adds the tab with four sub tabs (insert, delete, merge
 * cells, split cells) and registers a popup listener. Each time the popup is shown, the listener
 * refreshes the merge item's enabled state from the write interface. On phones the listener also
 * adjusts the main layout's bottom margin. When the manager is null, no tab is built and no
 * listener is added.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.SpopupItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * This class is to generate the context popup's "Edit Rows/Columns" tab
 */
public class TableEditRowsColumnsTab {
    public static final int ROW_LIMIT = 64;
    public static final int COLUMN_LIMIT = 33;
    
    AbstractWriteActivity mWriteActivity;    
    private Resources mRes = null;
    

    private TabbedPopup mSPopup = null;
    private SPopupManager mSPopupManager = null;
    private ActionItem mCellMerge;
    /**
     * View ids for the insert container and its centre item; the centre id is reused below to
     * disable that item.
     */
    private static final int GROUP_INSERT_VIEW = -2, GROUP_DELETE_VIEW = -3, CROSS_VIEW = -4;    
    /**
     * Passed as the view id of the top-level tab itself.
     */
    private static final int EMPTY_VIEW = -1;
    
    public TableEditRowsColumnsTab(AbstractWriteActivity activity, SPopupManager context, TabbedPopup depth) {
        this.mWriteActivity = activity;
        this.mSPopupManager = context;
        this.mSPopup = depth; 
        
        // Resources must be read before initTab, which looks up every label through mRes.
        mRes = mWriteActivity.getResources();
        
        initTab();
        initDepthContent();
        addListener();
    }  

    /**
     * The guard tests the manager, yet all calls go to mSPopup, so a null manager leaves the popup
     * without this tab and mCellMerge null.
     */
    private void initTab() {
        if(mSPopupManager != null) {
            mSPopup.addTab(mRes.getString(R.string.edit_rows_columns), EMPTY_VIEW, 8887999);
            mSPopup.addSubTab(mRes.getString(R.string.insert), R.drawable.sp_submenu_btn_table_add_cell);
            
            // The insert container holds nine items: the four insert actions sit at the second,
            // fourth, sixth and eighth positions, and placeholders fill the rest, with the cross
            // in the middle.
            GroupButtonContainer insertTab = new GroupButtonContainer(mWriteActivity, 3, false, GROUP_INSERT_VIEW);
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_col_empty, R.id.write_ui_table_insert_list_empty1));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_row_up, 8888204, mRes.getString(R.string.insert_table_row_above)));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_col_empty, R.id.write_ui_table_insert_list_empty2));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_col_left, 8888206, mRes.getString(R.string.insert_table_column_left)));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_add, CROSS_VIEW));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_col_right, 8888207, mRes.getString(R.string.insert_table_column_right)));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_col_empty, R.id.write_ui_table_insert_list_empty3));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_row_below, 8888205, mRes.getString(R.string.insert_table_row_below)));
            insertTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_add_col_empty, R.id.write_ui_table_insert_list_empty4));
            insertTab.styleId = 0;
            
            mSPopup.addActionTab(null, insertTab);
                      
            // Disabling the four placeholders and the cross leaves only the four insert actions
            // responding in this container.
            mSPopup.setEnabled(R.id.write_ui_table_insert_list_empty1, false);
            mSPopup.setEnabled(R.id.write_ui_table_insert_list_empty2, false);
            mSPopup.setEnabled(R.id.write_ui_table_insert_list_empty3, false);
            mSPopup.setEnabled(R.id.write_ui_table_insert_list_empty4, false);
            mSPopup.setEnabled(CROSS_VIEW, false);
            
            mSPopup.addSubTab(mRes.getString(R.string.delete), R.drawable.sp_submenu_btn_table_delete_cell);
            // The delete container holds only the row and column delete actions, so nothing needs
            // disabling here.
            GroupButtonContainer deleteTab = new GroupButtonContainer(mWriteActivity, 4, false, 8888015);
            deleteTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_delete_row, 8888208, mRes.getString(R.string.write_delete_row)));
            deleteTab.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_delete_col, 8888209, mRes.getString(R.string.write_delete_column)));            
            deleteTab.styleId = 0;
            mSPopup.addActionTab(null, deleteTab);
            
            mSPopup.addSubTab(mRes.getString(R.string.merge_cells), R.drawable.sp_submenu_btn_merge_cells);
            // The merge item is kept in a field so updateStatus can toggle it later; the split
            // item is not kept and its enabled state is not changed by this class.
            mCellMerge = new SpopupItem2(mWriteActivity, mRes.getString(R.string.merge_cells), false, 8888202, mRes.getString(R.string.merge_cells));
            mSPopup.addActionTab(mRes.getString(R.string.merge_cells), mCellMerge);
            mSPopup.addSubTab(mRes.getString(R.string.split_cells), R.drawable.sp_submenu_btn_split_cells);
            mSPopup.addActionTab(mRes.getString(R.string.split_cells), new SpopupItem2(mWriteActivity, mRes.getString(R.string.split_cells), false, 8888203, mRes.getString(R.string.split_cells)));
        }
    }
    

    private void initDepthContent() {
        if(mSPopupManager == null)
            return;
        
        
             
    }
    
    /**
     * Needs mCellMerge to be set. It is only called from the listener, and addListener uses the
     * same null-manager guard as initTab, which runs first, so the field is always assigned by
     * then.
     */
    final void updateStatus() {
        ActionItem cellMerge = mCellMerge;

        // Asks the write interface whether the current document's selected cells can be merged, so
        // the merge item is enabled only when that returns true.
        cellMerge.setEnabled(mWriteActivity.getWriteInterface().canCellsBeMerged(mWriteActivity.getDocId()));
    }

    private void addListener() {
        if(mSPopupManager != null) {
            mSPopup.addListener(new PopupEventListener() {

                @Override
                public void onPopupShown(int type) {
                    // Only phones in portrait get a bottom margin equal to the tab bar's total
                    // height; tablets and landscape phones keep their layout.
                    if (!DisplayUtils.isTablet(mWriteActivity) && mWriteActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, SPopupResources.getTabBarTotalHeight(mWriteActivity));
                        View wc = mWriteActivity.findViewById(R.id.write_main_ui);

                        if (wc != null) {
                            // Requesting layout makes the new margin take effect on the main view
                            // now instead of on its next layout pass.
                            wc.requestLayout();
                        }

                        mWriteActivity.getHandler().post(new Runnable() {
                            
                            @Override
                            public void run() {
                                
                            }
                        });
                    }
                    // Runs on every show, whatever the device, so the merge state reflects the
                    // selection at the moment the popup appears.
                    updateStatus();
                }

                @Override
                public void onPopupHidden(int type) {
                    // The margin is cleared on every phone, whatever the orientation. A margin set
                    // in portrait is therefore still removed if the device was rotated before the
                    // popup hid.
                    if (!DisplayUtils.isTablet(mWriteActivity)) {
                        mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);
                        View wc = mWriteActivity.findViewById(R.id.write_main_ui);

                        if (wc != null) {
                            wc.requestLayout();
                        }
                    }
                }

                // Only show and hide events are acted on; this and the remaining callbacks do
                // nothing.
                @Override
                public void onPopupDocked(int type) {
                }

                @Override
                public void onPopupUndocked(int type) {
                }

                @Override
                public void onTabActionChanged(int tabID, int actionID) {
                }

                @Override
                public void onTabActionContentChanged(int viewID, int actionID) {
                }

                public void onSubTabActionChanged(int tabID, int actionID) {
                }

                @Override
                public void onItemSelected(int viewID, int actionID) {

                }

                @Override
                public void onValueChanged(Object obj, int actionID) {
                }

                @Override
                public void onGuideButtonChanged(int tabID, boolean collapse) {
                }
            });
        }
    }
}
