/*
 * Builds the editor's table-editing popup once and caches it in the spopup's quaternaryMenu field,
 * with its id in activity.popupIds slot 3. Each later call enables or disables its items to match
 * the current cell selection and table size, then shows it. The tab has four sub tabs: insert row
 * or column, delete, merge and split. resolveItem and performAction do nothing, so showDialog does
 * all the work.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;

import java.util.List;

public final class TableMenuAction extends SlideAction {
    
    public TableMenuAction(ShowEditorActivity showActivity, int actionId) {
        super(showActivity, actionId);
    }
    
    /**
     * Gives no item to resolve. The matching performAction reports nothing handled, because the
     * menu is driven only through showDialog.
     */
    @Override
    protected final Object resolveItem(Object actionId) {
        return null;
    }
    @Override
    protected final boolean performAction(List aciionList, Object extra, ActionParams params) {
        return false;
    }
    /**
     * Builds the popup on first use. On every call it then resets item states from the current
     * table selection and table size, and shows the popup.
     */
    @Override
    protected final void showDialog(Context context, Object extra) {
        ShowSpopupMenu spopup = ((ShowEditorActivity) getShowActivity()).getSpopupView();
        // Built only once. Later calls reuse the cached popup and go straight to the state updates
        // below.
        if (spopup.quaternaryMenu == null) {
            ShowEditorActivity activity = spopup.activity;
            Resources res = activity.getResources();
            TabbedPopup quaternaryMenu = spopup.contentManager.createPopup(false);
            quaternaryMenu.addTab(res.getString(R.string.edit_rows_columns), -1, R.id.show_ui_table_editor_tab_view);
            
            // Insert Row/Column
            quaternaryMenu.addSubTab(res.getString(R.string.insert), R.drawable.sp_submenu_btn_table_add_cell);
            // The nine insert items are added in grid order: blank corners, row above, column
            // left, centre cross, column right, row below. Reordering the calls moves buttons
            // around the grid.
            GroupButtonContainer container = new GroupButtonContainer(activity, 3, false, R.id.show_ui_table_insert_list_item);
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty, 
                    R.id.show_ui_table_insert_list_empty1));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_row_up, 
                    R.id.show_action_format_shape_table_insert_row_up, res.getString(R.string.insert_table_row_above)));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty, 
                    R.id.show_ui_table_insert_list_empty2));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_left, 
                    R.id.show_action_format_shape_table_insert_column_left, 
                    res.getString(R.string.insert_table_column_left)));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_add, R.id.show_ui_table_insert_list_cross));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_right, 
                    R.id.show_action_format_shape_table_insert_column_right, 
                    res.getString(R.string.insert_table_column_right)));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty,
                    R.id.show_ui_table_insert_list_empty3));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_row_below, 
                    R.id.show_action_format_shape_table_insert_row_below,
                    res.getString(R.string.insert_table_row_below)));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_add_col_empty,
                    R.id.show_ui_table_insert_list_empty4));
            container.styleId = 0;
            quaternaryMenu.addActionTab(null, container);
            // empty and center cells of the insert grid stay disabled
            quaternaryMenu.setEnabled(R.id.show_ui_table_insert_list_empty1, false);
            quaternaryMenu.setEnabled(R.id.show_ui_table_insert_list_empty2, false);
            quaternaryMenu.setEnabled(R.id.show_ui_table_insert_list_empty3, false);
            quaternaryMenu.setEnabled(R.id.show_ui_table_insert_list_empty4, false);
            quaternaryMenu.setEnabled(R.id.show_ui_table_insert_list_cross, false);
            
            // Delete list
            quaternaryMenu.addSubTabWithContent(new BackButtonItem(activity, res.getString(R.string.delete), R.drawable.sp_submenu_btn_table_delete_cell, 
                    R.id.show_ui_table_delete_list_item), new SubTabActionContent(activity));
            // The delete row and delete column buttons get a new container. The variable is reused
            // after the insert grid has been handed to the popup.
            container = new GroupButtonContainer(activity, 6, false, -1);
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_delete_row, 
                    R.id.show_action_format_shape_table_delete_row, 
                    res.getString(R.string.label_delete_row)));
            container.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_delete_col, 
                    R.id.show_action_format_shape_table_delete_column, 
                    res.getString(R.string.label_delete_column)));
            quaternaryMenu.addActionTab(null, container);

            // Merge area
            quaternaryMenu.addSubTabWithContent(new BackButtonItem(activity, res.getString(R.string.show_label_table_merge_cells), R.drawable.sp_submenu_btn_merge_cells, 
                    R.id.show_ui_table_merge_button_row), new SubTabActionContent(activity));
            // The merge and split sub tabs each hold one text item. Its action id is the one
            // enabled or disabled below.
            quaternaryMenu.addActionTab(null, new TextItem2(activity, res.getString(R.string.show_label_table_merge_cells),
                                    false,
                                    R.id.show_action_table_merge_cells, res.getString(R.string.show_label_table_merge_cells)));
            
            // Split area
            quaternaryMenu.addSubTabWithContent(new BackButtonItem(activity, res.getString(R.string.show_label_table_split_cells), R.drawable.sp_submenu_btn_split_cells, 
                    R.id.show_ui_table_split_button_row), new SubTabActionContent(activity));
            quaternaryMenu.addActionTab(null, new TextItem2(activity, res.getString(R.string.show_label_table_split_cells),
                                    false,
                                    R.id.show_action_table_split_cells, res.getString(R.string.show_label_table_split_cells)));
            // Build must run after every tab, title and item has been added.
            // (the popup lays out its tabs, sub tabs and items)
            quaternaryMenu.layout();
            // Slot 3 of popupIds holds this popup's id; the showPopup call at the end of this
            // method reads it back from there.
            activity.popupIds[3] = quaternaryMenu.getId();
            spopup.quaternaryMenu = quaternaryMenu;
        }
        // enable menu items by cell selection state
        GestureTracker activeTracker = spopup.activity.getActiveSlideView().getTracker(0);
        TableSelectionManager manager = null;
        if (activeTracker != null) {
            manager = (TableSelectionManager) ((ShapeTracker)activeTracker).getExtraData();
        } 
        boolean anySelection = !(activeTracker == null || manager.getPrimarySelection() == null);
        
        // With a primary cell selected, the delete and split items are enabled. Merge stays
        // disabled in both branches.
        if (anySelection) {
            spopup.quaternaryMenu.setEnabled(R.id.show_ui_table_delete_list_item, true);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_delete_row, 
                    true);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_delete_column, 
                    true);
            spopup.quaternaryMenu.setEnabled(R.id.show_ui_table_merge_button_row, false);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_table_merge_cells, false);
            spopup.quaternaryMenu.setEnabled(R.id.show_ui_table_split_button_row, true);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_table_split_cells, true);
        } else {
            spopup.quaternaryMenu.setEnabled(R.id.show_ui_table_delete_list_item, false);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_delete_row, 
                    false);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_delete_column, 
                    false);
            spopup.quaternaryMenu.setEnabled(R.id.show_ui_table_merge_button_row, false);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_table_merge_cells, false);
            spopup.quaternaryMenu.setEnabled(R.id.show_ui_table_split_button_row, false);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_table_split_cells, false);
        }
        // Only the first active shape is checked. When it is a table that needs a refresh, the
        // refresh runs before its row and column counts are read.
        ShowTableShape table = null;
        ShapeList list = spopup.activity.getActiveShapes();
        if (list.getShapeCount() > 0) {
            IShape shape = list.getShape(0);
            if (shape instanceof ShowTableShape) {
                table = (ShowTableShape) shape;
                if (ShowTableUtils.needsRefresh(table)) {
                    ShowTableUtils.refresh(spopup.activity, true);
                }
            }
        }
        // When no table is found, the insert items keep whatever state the previous call left.
        if (table != null) {
            int rowSize = table.getRowSize();
            int columnSize = table.getColumnSize();
            // enable menu by row/column size
            boolean state = (rowSize < 30);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_insert_row_up, 
                    state);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_insert_row_below, 
                    state);
            state = (columnSize < 30);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_insert_column_left,  
                    state);
            spopup.quaternaryMenu.setEnabled(R.id.show_action_format_shape_table_insert_column_right, 
                    state);
        }
        // Shows the popup through the id stored in slot 3 when it was built.
        spopup.contentManager.showPopup(spopup.activity.popupIds[3]);
    }
}
