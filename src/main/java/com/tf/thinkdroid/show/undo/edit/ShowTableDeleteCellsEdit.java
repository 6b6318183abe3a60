/*
 * Moves a table between two full snapshots, each a grid plus a row list, taken before and after
 * cells were deleted. It then rebuilds the cell selection from stored index pairs. Undo and redo
 * follow the same order: clear the selection, install the row list and grid, optimize the table,
 * then call restoreCells. restoreCells also resets the shape's bounds from the selection manager's
 * layout and updates the split-cells menu.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class ShowTableDeleteCellsEdit extends SUndoableEdit {

	private static final long serialVersionUID = 1L;
	private ShowTableShape table;
	private TableGrid previousTableGrid;
	private TableGrid nextTableGrid;
	private TableElementList previousTableRowList;
	private TableElementList currentTableRowList;
	/**
	 * Each element is an Integer[] {row, column}: prevIndices is the selection before the delete
	 * and currentIndices the selection after it.
	 */
	private ArrayList prevIndices;
	private ArrayList currentIndices;
	public ShowTableDeleteCellsEdit(
			ShowEditorActivity activity,
			ShowTableShape table,
			TableGrid previousTableGrid,
			TableGrid nextTableGrid,
			TableElementList previousTableRowList,
			TableElementList currentTableRowList,
			ArrayList prevIndices,
			ArrayList currentIndices
			) {
		super(activity);
		this.table = table;
		this.previousTableGrid = previousTableGrid;
		this.nextTableGrid = nextTableGrid;
		this.previousTableRowList = previousTableRowList;
		this.currentTableRowList = currentTableRowList;
		this.prevIndices = prevIndices;
		this.currentIndices = currentIndices;
	}

	@Override
	public final void undo() {
		super.undo();
		ShowTableUtils.clearCellSelection(table, false);
		table.setTableRowList(previousTableRowList);
		table.tableGrid = previousTableGrid;
		// Optimization runs only once both the row list and the grid of the same snapshot are
		// installed.
		TableOptimizeHandler.optimizeTable(table);
		restoreCells(prevIndices);
	}

	@Override
	public final void redo() {
		super.redo();
		ShowTableUtils.clearCellSelection(table, false);
		table.setTableRowList(currentTableRowList);
		table.tableGrid = nextTableGrid;
		TableOptimizeHandler.optimizeTable(table);
		restoreCells(currentIndices);
	}

	private void restoreCells(ArrayList indices) {
		final ShowEditorActivity sea = (ShowEditorActivity) activity;
		// Tracker 0's extra data is cast to TableSelectionManager; any other type throws
		// ClassCastException.
		ShapeTracker tracker = (ShapeTracker)sea.getActiveSlideView().getTracker(0);
		final TableSelectionManager tableSelectionManager = (TableSelectionManager)tracker.getExtraData();
		tableSelectionManager.setShape((IShape) table);
		TableLayout2 tLayout = tableSelectionManager.hitTester;
		// The layout bounds are scaled down and rounded to whole units before becoming the table's
		// bounds, e.g. a scaled-down x of 10.6 becomes 11.
		int x = Math.round(ShowUtils.scaleDown((float) tLayout.bounds.getX()));
		int y = Math.round(ShowUtils.scaleDown((float) tLayout.bounds.getY()));
		int width = Math.round(ShowUtils.scaleDown((float) tLayout.bounds.getWidth()));
		int height = Math.round(ShowUtils.scaleDown((float) tLayout.bounds.getHeight()));
		RectangularBounds rectangularBounds = new RectangularBounds(new Rectangle(x, y, width, height));
		table.setBounds(rectangularBounds);
		Iterator iterator = indices.iterator();
		for(;iterator.hasNext();){
			Integer[] index = (Integer[])iterator.next();
			Integer rowIndex = index[0];
			Integer colIndex = index[1];
			// clamp the stored indices to the current table size
			if(rowIndex >= table.getRowSize()){
				// With 3 rows, a stored row of 4 becomes 2; columns are clamped the same way.
				// Negative indices are left as they are, and an empty table yields -1.
				rowIndex = table.getRowSize() - 1;
			}
			if(colIndex >= table.getColumnSize()){
				colIndex = table.getColumnSize() - 1;
			}
			TableRow row = (TableRow)(table.getTableRowList().get(rowIndex));
			TableCell cell = (TableCell) row.getTableCellList().get(colIndex);
			cell.setSelected(true);
		}
		// The menu is updated only after every stored cell is selected, so the check sees the
		// whole selection.
		boolean showSplitMenu = ShowTableUtils.hasMultipleSelectedCells(table);
		ShowTableUtils.updateSplitCellsMenu(sea, showSplitMenu);
	}
}
