/*
 * Builds the table "properties" tab of the write editor's tabbed popup and the drill-down depth
 * panels its items open. The constructor runs initTab, initDepthContent and addListener in that
 * order: initTab adds the tabs and keeps the owner view ids that addActionTab returns;
 * initDepthContent creates five depth contents, keeps their ids and registers each with
 * WriteEditorSPopupHandler under its item's action id; the popup listener then matches a selected
 * owner id to the depth id to show. The int id fields are the state shared between these steps.
 * All three steps do nothing when the manager is null.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Resources;
import android.graphics.Color;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.SwatchRowItem;
import com.tf.thinkdroid.spopup.v2.item.SpopupItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.view.TableStyleGridView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Table properties tab of the write editor's popup.
 */
public class TablePropertiesTab {
    /**
     * Set once in the constructor from the activity; every tab caption and label string is read
     * through it.
     */
    private Resources mRes = null;
    
    /**
     * Creates, shows, pops and looks up the depth contents; when null, no tabs, depth contents or
     * listener are set up.
     */
    SPopupManager mSPopupManager = null;
    private TabbedPopup mSPopup = null;
    AbstractWriteActivity mWriteActivity = null;
    /** Depth content view IDs */
    int mDepthTableStyleListViewId, mDepthCellShadingColorViewId, mDepthCellBorderColorViewId, mDepthCellBorderSizeListViewId, mDepthCellBorderStyleListViewId;
    /**
     * Owner ids are the values addActionTab returns in initTab. addListener compares them with the
     * second argument of onItemSelected, so they must be assigned before any selection event
     * arrives.
     */
    int mDepthTableStyleListOwnerViewId, mDepthCellShadingColorOwnerId, mDepthCellBorderColorOwnerId;
    /**
     * Owner id of the line dash spinner, whose selection opens the border style list depth
     * content.
     */
    int mDepthCellBorderStyleOwnerId;
    
// action ids of the border styles, in the order of CELL_BORDER_IMAGE_IDS
private final int CELL_BORDER_STYLE_ACTION_IDS[] = {
    8888168,
    8888171,
    8888173,
    8888177,
    8888179,
    8888169,
    8888181,
    8888183
};
/**
 * Paired by index with CELL_BORDER_STYLE_ACTION_IDS: the SpinnerItem and the ListItemGroup both
 * receive the two arrays, so entry i of one must match entry i of the other and both must keep the
 * same length (eight). Element 0 is the default style chosen in initTab.
 */
public static final int CELL_BORDER_IMAGE_IDS[] = {
    R.drawable.sp_write_btn_underline_single, 
    R.drawable.sp_write_btn_underline_dot, 
    R.drawable.sp_write_btn_underline_dash, 
    R.drawable.sp_write_btn_underline_dashdot, 
    R.drawable.sp_write_btn_underline_dashdotdot, 
    R.drawable.sp_write_btn_underline_double,
    R.drawable.sp_write_btn_underline_wave,
    R.drawable.sp_write_btn_underline_doublewave
};
    
    /**
     * Resources are fetched first because initTab reads labels through mRes; initDepthContent also
     * needs the activity's view tree to contain R.id.write_view already.
     */
    public TablePropertiesTab(AbstractWriteActivity aWriteActivity, SPopupManager aSPopupManager, TabbedPopup aSPopup) {
        mWriteActivity = aWriteActivity;
        mSPopupManager = aSPopupManager;
        mSPopup = aSPopup;
        mRes = mWriteActivity.getResources();
        
        initTab();
        initDepthContent();
        addListener();
    }
    
    private void initTab() {
        // The popup is only filled when a manager exists, which keeps the tabs and the depth
        // contents set up together or not at all.
        if(mSPopupManager != null) {
            //table
            mSPopup.addTab(mRes.getString(R.string.properties), -1, 8888194);
            mSPopup.addSubTab(mRes.getString(R.string.table_style_options), R.drawable.sp_submenu_btn_table_color);
            // Six toggle buttons go into this container, added rows first and then columns; the
            // action ids interleave instead (first row 8888196, first column 8888197, last row
            // 8888198 and so on), so display order and id order differ.
            GroupButtonContainer groupBottonContainer = new GroupButtonContainer(mWriteActivity, 6, 8888195);
            
            //row
            GroupButtonItem btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_top, 8888196, mRes.getString(R.string.sp_table_style_first_row));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_bottom, 8888198, mRes.getString(R.string.sp_table_style_last_row));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_top_bottom, 8888200, mRes.getString(R.string.sp_table_style_band_row));
            groupBottonContainer.addItem(btn);
            
            //col
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_left, 8888197, mRes.getString(R.string.sp_table_style_first_col));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_right, 8888199, mRes.getString(R.string.sp_table_style_last_col));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_left_right, 8888201, mRes.getString(R.string.sp_table_style_band_col));
            groupBottonContainer.addItem(btn);
            mSPopup.addContainerTab(mRes.getString(R.string.table_style_options), groupBottonContainer);
            
            mSPopup.addSubTab(mRes.getString(R.string.table_style), R.drawable.sp_submenu_btn_table);
            // The returned id is kept as the owner id; selecting this item makes the listener
            // reset the style grid and show the table style depth content.
            mDepthTableStyleListOwnerViewId = mSPopup.addActionTab(mRes.getString(R.string.table_style), new SpopupItem2(mWriteActivity, mRes.getString(R.string.table_style), true, 8888192, '\0'));

            //cell
            mSPopup.addSubTab(mRes.getString(R.string.fill_color), R.drawable.sp_submenu_btn_shape_fill_color);
            // The fill and line colour swatch rows use action ids 8888162 and 8888164; the colour
            // chooser depth contents reuse those ids and are registered under them in
            // appendDepthViewIdMap, which links each swatch row to its chooser.
            mDepthCellShadingColorOwnerId = mSPopup.addActionTab(mRes.getString(R.string.fill_color), new SwatchRowItem(mWriteActivity, 8888162, mRes.getString(R.string.fill_color), (byte) 0));
            mDepthCellBorderColorOwnerId = mSPopup.addActionTab(mRes.getString(R.string.line_color), new SwatchRowItem(mWriteActivity, 8888164, mRes.getString(R.string.line_color), (byte) 0));
            mSPopup.addSubTab(mRes.getString(R.string.calc_border_style_spopup), R.drawable.sp_cell_submenu_border_group);
            // Line width picker made of a decrease button (8888166), a gallery of quarter-step
            // values (8888165) and an increase button (8888167). No owner id is kept for it; the
            // listener checks the gallery's action id 8888165 directly to open the border size
            // depth content.
            NumberPickerItem pickerItem = new NumberPickerItem(mWriteActivity, 1, (byte) 0);
            pickerItem.addItem((SPopupItem) new PickerButtonItem(mWriteActivity, 8888166, false));
            pickerItem.addItem((SPopupItem) new NumberGalleryItem(mWriteActivity, NumberGalleryItem.quarterSteps, 8888165));
            pickerItem.addItem((SPopupItem) new PickerButtonItem(mWriteActivity, 8888167, true));
            mSPopup.addActionTab(mRes.getString(R.string.line_width), pickerItem);
            
            mSPopup.addSubTab(mRes.getString(R.string.line_dash), R.drawable.sp_submenu_btn_shape_line_dash);
            // The spinner shows CELL_BORDER_IMAGE_IDS and reports the matching entry of
            // CELL_BORDER_STYLE_ACTION_IDS under action id 8888163, the same id the border style
            // ListItemGroup uses.
            mDepthCellBorderStyleOwnerId = mSPopup.addActionTab(mRes.getString(R.string.line_dash), new SpinnerItem(mWriteActivity, CELL_BORDER_IMAGE_IDS, 8888163, CELL_BORDER_STYLE_ACTION_IDS, R.drawable.sp_submenu_btn_shape_line_dash, mRes.getString(R.string.line_dash)));
            // Eight border preset buttons; they are added as none, all, inner, outer, left, right,
            // bottom, top-bottom, so their action ids (8888184 to 8888191) are not in display
            // order.
            groupBottonContainer = new GroupButtonContainer(mWriteActivity, 4, false, R.drawable.sp_cell_submenu_border_group);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_none, 8888184, -1, mRes.getString(R.string.write_table_border_none_all));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_all, 8888189, -1, mRes.getString(R.string.write_table_border_all));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_inner, 8888190, -1, mRes.getString(R.string.write_table_border_inner));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_outer, 8888191, -1, mRes.getString(R.string.write_table_border_outer));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_left, 8888185, -1, mRes.getString(R.string.write_table_border_left));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_right, 8888186, -1, mRes.getString(R.string.write_table_border_right));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_bottom, 8888187, -1, mRes.getString(R.string.write_table_border_bottom));
            groupBottonContainer.addItem(btn);
            btn = new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_top_bottom, 8888188, -1, mRes.getString(R.string.write_table_border_top_bottom));
            groupBottonContainer.addItem(btn);
            mSPopup.addContainerTab(mRes.getString(R.string.border), groupBottonContainer);

            // Set default values
            mSPopup.setSelected(8888165, 1);
            ((SwatchRowItem)mSPopup.getItemByActionId(8888164)).setSelected(Color.BLACK);            
            ((SwatchRowItem)mSPopup.getItemByActionId(8888162)).setSelected(Color.TRANSPARENT);            
            // Defaults: line width gallery at index 1, border colour black, fill transparent and
            // the first border style image. The two casts to SwatchRowItem assume ids 8888164 and
            // 8888162 still name the swatch rows added above; any other item type throws
            // ClassCastException.
            mSPopup.setSelected(8888163, CELL_BORDER_IMAGE_IDS[0]);
        }
    }
    
    /**
     * Each depth content gets a caption row and a content row, plus a listener that pops itself on
     * the common back action. Its id is stored in a field for the popup listener and registered in
     * WriteEditorSPopupHandler under the action id of its content item.
     */
    private void initDepthContent() {
        if(mSPopupManager != null) {
            final DepthContent tableStyleList = mSPopupManager.createDepthContent();
            {
                //caption bar
                tableStyleList.addRow2();
                tableStyleList.addItemToRow(null, new CaptionItem(mWriteActivity, R.string.table_style_options, -1, false));                        

                //table style list
                tableStyleList.addRow2();
                // If the activity has no view with R.id.write_view, findViewById returns null and
                // the next line throws NullPointerException.
                WriteEditorView ev = (WriteEditorView)mWriteActivity.findViewById(R.id.write_view);
                // The grid uses action id 8888193; resetTableStyleGridView looks it up by that id,
                // so the two must stay equal.
                tableStyleList.addItemToRow(null, new TableStyleGridView(mWriteActivity, ev.getWriteInterface(), null, 3, 8888193));
                
                //add listener
                tableStyleList.addListener(new ItemSelectedListener(){
                    public void onItemSelected(int anItemClicked, int anActionIdClicked) {
                        switch(anActionIdClicked) {
                        // Only the back action is handled here; any other action id reaching this
                        // listener is ignored.
                        case R.id.common_action_back:
                            mSPopupManager.popDepthContent(tableStyleList.getId(), 3);
                            break;
                        }
                    }                    
                });

                mDepthTableStyleListViewId = tableStyleList.getId();
                // Registered so lookups by the table style action id 8888193 through
                // WriteEditorSPopupHandler find this depth content.
                WriteEditorSPopupHandler.appendDepthViewIdMap(8888193, mDepthTableStyleListViewId);
            }
            
            //Popup view 2nd - color chooser
            final DepthContent cellShadingColor = mSPopupManager.createDepthContent();
            {
                //caption bar
                cellShadingColor.addRow2();
                cellShadingColor.addItemToRow(mRes.getString(R.string.caption_color_chooser), new CaptionItem(mWriteActivity, R.string.caption_color_chooser, -1, false));
                //color chooser
                cellShadingColor.addRow2();
                // Registered under 8888162, the fill colour swatch row's action id, so the chooser
                // and the swatch row report under the same id.
                cellShadingColor.addItemToRow(mRes.getString(R.string.caption_color_chooser), new ColorChooserItem(mWriteActivity, 8888162, true, false));
                
                //add listener
                cellShadingColor.addListener(new ItemSelectedListener(){
                    public void onItemSelected(int anItemClicked, int anActionIdClicked) {
                        switch(anActionIdClicked) {
                        case R.id.common_action_back:
                            mSPopupManager.popDepthContent(cellShadingColor.getId(), 3);
                            break;
                        }
                    }
                });                  
                
                mDepthCellShadingColorViewId = cellShadingColor.getId();
                // Lookups by the fill colour action id 8888162 through WriteEditorSPopupHandler
                // reach this depth content.
                WriteEditorSPopupHandler.appendDepthViewIdMap(8888162, mDepthCellShadingColorViewId);
            }              
            
            final DepthContent cellBorderColor = mSPopupManager.createDepthContent();
            {
                //caption bar
                cellBorderColor.addRow2();
                cellBorderColor.addItemToRow(mRes.getString(R.string.caption_color_chooser), new CaptionItem(mWriteActivity, R.string.caption_color_chooser, -1, false));
                //color chooser
                cellBorderColor.addRow2();
                cellBorderColor.addItemToRow(mRes.getString(R.string.caption_color_chooser), new ColorChooserItem(mWriteActivity, 8888164));
                
                //add listener
                cellBorderColor.addListener(new ItemSelectedListener(){
                    public void onItemSelected(int anItemClicked, int anActionIdClicked) {
                        switch(anActionIdClicked) {
                        case R.id.common_action_back:
                            mSPopupManager.popDepthContent(cellBorderColor.getId(), 6);
                            break;
                        }
                    }
                });                
                
                // Registered like the other depth contents, so lookups by action id 8888164
                // through WriteEditorSPopupHandler find it.
                mDepthCellBorderColorViewId = cellBorderColor.getId();
                WriteEditorSPopupHandler.appendDepthViewIdMap(8888164, mDepthCellBorderColorViewId);
            }   

            final DepthContent cellBorderSize = mSPopupManager.createDepthContent();
            {
                //caption bar
                cellBorderSize.addRow2();
                cellBorderSize.addItemToRow(null, new CaptionItem(mWriteActivity, R.string.line_width, -1, false));

                //border width
                cellBorderSize.addRow2();
                // Border width list sharing action id 8888165 with the line width gallery, so
                // choices made in either report under the same id.
                cellBorderSize.addItemToRow(null, new FontSizeItem(mWriteActivity, true, 4, 8888165));
                
                //add listener
                cellBorderSize.addListener(new ItemSelectedListener(){
                    public void onItemSelected(int anItemClicked, int anActionIdClicked) {
                        switch(anActionIdClicked) {
                        case R.id.common_action_back:
                            mSPopupManager.popDepthContent(cellBorderSize.getId(), 2);
                            break;
                        }
                    }                    
                });

                mDepthCellBorderSizeListViewId = cellBorderSize.getId();
                // Keyed by 8888165, which the popup listener also checks directly to open this
                // depth content.
                WriteEditorSPopupHandler.appendDepthViewIdMap(8888165, mDepthCellBorderSizeListViewId);
            }
            
            final DepthContent cellBorderStyle = mSPopupManager.createDepthContent();
            {
                //caption bar
                cellBorderStyle.addRow2();
                cellBorderStyle.addItemToRow(null, new CaptionItem(mWriteActivity, R.string.line_dash, -1, false));                        

                //border style list
                cellBorderStyle.addRow2();
                // Built from the same two arrays as the line dash spinner, so a style chosen in
                // this list maps to the same action ids.
                cellBorderStyle.addItemToRow(null, new ListItemGroup(mWriteActivity, CELL_BORDER_IMAGE_IDS, 8888163, CELL_BORDER_STYLE_ACTION_IDS));
                
                //add listener
                cellBorderStyle.addListener(new ItemSelectedListener(){
                    public void onItemSelected(int anItemClicked, int anActionIdClicked) {
                        switch(anActionIdClicked) {
                        case R.id.common_action_back:
                            mSPopupManager.popDepthContent(cellBorderStyle.getId(), 3);
                            break;
                        }
                    }                    
                });

                mDepthCellBorderStyleListViewId = cellBorderStyle.getId();
                WriteEditorSPopupHandler.appendDepthViewIdMap(8888163, mDepthCellBorderStyleListViewId);                
            }            
        }
    }
    
    /**
     * Only one listener is added to the popup. Its onItemSelected is an else-if chain, so the
     * first matching id wins, and ids that match nothing (for example the border and style option
     * buttons) open no depth content.
     */
    private void addListener() {
        if (mSPopupManager != null) {
            mSPopup.addListener(new PopupEventListener() {
                public void onItemSelected(int id, int i) {
                    // Table
                    if (i == mDepthTableStyleListOwnerViewId) {
                        // The grid is reset before it is shown, so each opening of the table style
                        // list starts from the reset state.
                        resetTableStyleGridView();
                        mSPopupManager.showDepthContent(mDepthTableStyleListViewId, 2);
                    //Cell
                    } else if(i == mDepthCellShadingColorOwnerId) {
                        mSPopupManager.showDepthContent(mDepthCellShadingColorViewId, 3);
                    } else if(i == mDepthCellBorderColorOwnerId) {
                        mSPopupManager.showDepthContent(mDepthCellBorderColorViewId, 4);
                    } else if(i == mDepthCellBorderStyleOwnerId) {
                        mSPopupManager.showDepthContent(mDepthCellBorderStyleListViewId, 4);
                    } else if(i == 8888165) {
                        // The line width gallery has no stored owner id; its action id itself
                        // triggers the border size depth content.
                        mSPopupManager.showDepthContent(mDepthCellBorderSizeListViewId, 4);
                    }
                }
                public void onGuideButtonChanged(int id, boolean guide){};
                // Switching tabs refreshes the table style tab state through the status manager,
                // which must be a WriteEditorStatusManager for the cast to succeed, and then
                // resets the style grid.
                public void onTabActionChanged(int id, int i) {
                    ((WriteEditorStatusManager)mWriteActivity.getWriteStatusManager()).updateTableStyleTab();
                    resetTableStyleGridView();
                }
                public void onSubTabActionChanged(int id, int i){};
                public void onTabActionContentChanged(int id, int i){};
                public void onValueChanged(Object value, int id){};

                public void onPopupDocked(int id) { }
                public void onPopupShown(int id) { }
                // Hiding the popup also resets the grid, so it does not keep the previous state
                // when shown again.
                public void onPopupHidden(int id) {
                    resetTableStyleGridView();
                }
                public void onPopupUndocked(int id) { }
            });
        }
    }
    
    /**
     * Finds the depth content through mDepthTableStyleListViewId, then the grid inside it by
     * action id 8888193. It is called only from the popup listener, which exists only when the
     * manager is non-null and initDepthContent has set that id.
     */
    final void resetTableStyleGridView() {
        // Reset the table style grid held by its depth content
        TableStyleGridView tableStyleGrid = (TableStyleGridView)mSPopupManager.getDepthContent(mDepthTableStyleListViewId).getItemByActionId(8888193);
        tableStyleGrid.reset();
    }
}
