package com.tf.thinkdroid.show.action;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

import java.util.List;

public class TableEditAction extends SelectionAction {

  @Override
  protected Object resolveItem(Object extra) {
    return null;
  }

  @Override
  protected boolean performAction(List selectedList, Object item,
      ActionParams params) {
    // The item is cast to Float, so a non-Float item throws here.
    Float row = (Float) item;
    boolean result = applyToTableShapes(selectedList, row, params);
    return result;
  }

  protected TableEditAction(ShowEditorActivity activity, int id) {
    super(activity, id);
  }

  /*
   * Updates the table insert menu items for the selected tables
   */
  protected boolean applyToTableShapes(List selectedList, Float row,
      ActionParams params) {

    ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
    ShapeTracker tracker = (ShapeTracker) showActivity.getActiveSlideView().getTracker(0);
    TableSelectionManager selectionManager = (TableSelectionManager) tracker
        .getExtraData();

    ShapeList shapes = showActivity.getActiveShapes();

    TabbedPopup tabbedPopup = showActivity.getSpopupView().quaternaryMenu;

    // With no active shapes the table cell selection is reset and the plain editor layout is
    // shown.
    if (shapes == null || shapes.getShapeCount() == 0) {

      selectionManager.reset();

      showActivity.getSpopupView().showEditorLayout();
      return true;
    }

    if (tabbedPopup == null) {
      return true;
    }

    for (Object object : selectedList) {
      // Every selected shape must be a table, or this cast throws.
      ShowTableShape table = (ShowTableShape) object;

      // support spilt cells
      ShowTableUtils.updateSplitCellsMenu(showActivity,
          ShowTableUtils.hasMultipleSelectedCells(table));

      int rowSize = table.getRowSize();
      int colSize = table.getColumnSize();

      // Rows can be inserted only while the table has fewer than 30 rows
      boolean isMaxRow = rowSize < 30;
      boolean isMaxColumn = colSize < 30;

      if (isMaxRow) {
        tabbedPopup.setEnabled(
            R.id.show_action_format_shape_table_insert_row_up, true);
        tabbedPopup.setEnabled(
            R.id.show_action_format_shape_table_insert_row_below, true);
      }

      // Columns can be inserted only while the table has fewer than 30 columns
      if (isMaxColumn) {
        tabbedPopup.setEnabled(
            R.id.show_action_format_shape_table_insert_column_left, true);
        tabbedPopup.setEnabled(
            R.id.show_action_format_shape_table_insert_column_right, true);
      }
    }

    return true;
  }

  /**
   * Deletes rows spt to ept-1 of the table. The end index is exclusive.
   */
  public static void deleteRows(ShowTableShape table, int spt, int ept) {
    TableElementList rowList = table.getTableRowList();
    for (int i = spt; i < ept; i++) {
      // Each removal shifts the next row to index spt, so spt is read on every pass. For spt 2 and
      // ept 4, index 2 is removed twice.
      TableRow selectedRow = (TableRow) rowList.get(spt);
      TableElementList cellList = selectedRow.getTableCellList();
      for (int k = 0; k < cellList.size(); k++) {
        TableCell tc = (TableCell) cellList.get(k);
        Integer rowSpan = tc.getRowSpan();
        // A cell that starts a vertical merge passes its span, one shorter, to the cell below,
        // which then starts the merge.
        if (rowSpan > 1) {
          TableRow nextRow = (TableRow) rowList.get(spt + 1);
          TableCell cell = (TableCell) nextRow.getTableCellList().get(k);
          cell.setVerticalMerge(false);
          cell.setRowSpan(rowSpan - 1);
        } else if (tc.isVerticalMerge()) {
          // rows before spt are the ones left above the deleted range
          for (int j = spt - 1; j >= 0; j--) {
            TableRow row = (TableRow) rowList.get(j);
            TableCell cell = (TableCell) row.getTableCellList().get(k);
            Integer aboveRowSpan = cell.getRowSpan();
            if (aboveRowSpan > 1) {
              cell.setRowSpan(aboveRowSpan - 1);
              break;
            }
          }
        }
      }
      rowList.remove(spt);

    }

    // Listeners are notified once, after all rows are removed.
    table.fireTableCellChangeEvent();
  }

  /**
   * Deletes columns spt to ept-1. Every pass removes index spt, because the columns to its right
   * shift left.
   */
  public static void deleteColumns(ShowTableShape table, int spt, int ept) {
    for (int i = spt; i < ept; i++) {
      table.tableGrid.removeGridColumn(spt);
      for (Object row : table.getTableRowList()) {
        TableRow selectedRow = (TableRow) row;
        TableCell tc = (TableCell) selectedRow.getTableCellList().get(spt);
        Integer gridSpan = tc.getGridSpan();
        // A cell that starts a horizontal merge passes its span, one shorter, to the cell on its
        // right.
        if (gridSpan > 1) {
          TableCell cell = (TableCell) selectedRow.getTableCellList().get(
              spt + 1);
          cell.setHorizontalMerge(false);
          cell.setGridSpan(gridSpan - 1);
        } else if (tc.isHorizontalMerge()) {
          for (int j = spt - 1; j >= 0; j--) {
            TableElementList cellList = selectedRow.getTableCellList();
            TableCell cell = (TableCell) cellList.get(j);
            Integer aboveSpan = cell.getGridSpan();
            if (aboveSpan > 1) {
              cell.setGridSpan(aboveSpan - 1);
              break;
            }
          }
        }

        selectedRow.removeTableCell(spt);
      }
    }

    // update table shape width
    Long valueWidth = 0L;
    for (TableGridColumn col : (Iterable<TableGridColumn>) table.tableGrid.getGridColumnList()) {
      valueWidth += col.getWidth().getValue();
    }

    RectangularBounds bounds = (RectangularBounds) table.getBounds();
    // The bounds are set back on the table so the new width takes effect.
    bounds.c(valueWidth.intValue());

    table.setBounds(bounds);
    table.fireTableCellChangeEvent();
  }

}
