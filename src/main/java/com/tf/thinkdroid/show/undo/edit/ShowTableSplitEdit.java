/*
 * Moves a table between its snapshots from before and after a split, each a grid plus a row list.
 * Both directions install the snapshot, optimize, and clear the selection. Undo then reselects
 * every stored pair. Redo instead works out the block of cells the split produced from the first
 * and last stored pairs and the split counts. Both end in refreshTable, which hands the table to
 * the selection manager and updates the split-cells menu.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.ArrayList;
import java.util.Iterator;

public class ShowTableSplitEdit extends SUndoableEdit{

	private static final long serialVersionUID = 1L;
	private ShowTableShape table;
	private TableGrid previousTableGrid;
	private TableGrid nextTableGrid;
	private TableElementList previousTableRowList;
	private TableElementList nextTableRowList;
	private ArrayList selectedIndices;
	/**
	 * The row and column counts that redo multiplies the selected span by to size the new
	 * selection.
	 */
	private int rowSplitCount;
	private int colSplitCount;
	public ShowTableSplitEdit(
			ShowEditorActivity activity,
			ShowTableShape table,
			ArrayList selectedIndices,
			int rowSplitCount,
			int colSplitCount,
			TableGrid previousTableGrid,
			TableGrid nextTableGrid,
			TableElementList previousTableRowList,
			TableElementList nextTableRowList
			) {
		super(activity);
		this.table = table;
		this.previousTableGrid = previousTableGrid;
		this.nextTableGrid = nextTableGrid;
		this.previousTableRowList = previousTableRowList;
		this.nextTableRowList = nextTableRowList;
		this.selectedIndices = selectedIndices;
		this.rowSplitCount = rowSplitCount;
		this.colSplitCount = colSplitCount;
	}

	@Override
	public final void undo() {
		super.undo();
		table.setTableRowList(previousTableRowList);
		table.tableGrid = previousTableGrid;
		TableOptimizeHandler.optimizeTable(table);
		ShowTableUtils.clearCellSelection(table, false);
		Iterator iterator = selectedIndices.iterator();
		for(;iterator.hasNext();){
			Integer[] index = (Integer[])iterator.next();
			Integer rowIndex = index[0];
			Integer colIndex = index[1];
			TableRow row = (TableRow)(table.getTableRowList().get(rowIndex));
			TableCell cell = (TableCell) row.getTableCellList().get(colIndex);
			cell.setSelected(true);
		}
		refreshTable();
	}

	@Override
	public final void redo() {
		super.redo();
		table.setTableRowList(nextTableRowList);
		table.tableGrid = nextTableGrid;
		TableOptimizeHandler.optimizeTable(table);
		ShowTableUtils.clearCellSelection(table, false);
		Integer[] startPointIndex = (Integer[])selectedIndices.get(0);
		// Redo treats the first element as the top-left corner of the selection and the last
		// element as the bottom-right corner.
		Integer[] endPointIndex = (Integer[])selectedIndices.get(selectedIndices.size()-1);
		Integer rowIndex = startPointIndex[0];
		Integer colIndex = startPointIndex[1];
		// The span counts both ends, e.g. rows 1 to 2 give 2 - 1 + 1 = 2.
		int rSlope = endPointIndex[0] - startPointIndex[0] + 1;
		int cSlope = endPointIndex[1] - startPointIndex[1] + 1;
		// With rows 1 to 2 and a rowSplitCount of 2, rSlope is 4, so rows 1 to 4 are selected.
		// With column 0 only and a colSplitCount of 3, columns 0 to 2 are selected.
		rSlope = rSlope * rowSplitCount;
		cSlope = cSlope * colSplitCount;
		// Selects the rSlope by cSlope block starting at the first stored pair; a cell beyond the
		// current lists makes get throw.
		for(int startRow = rowIndex; startRow < rowIndex+rSlope; startRow++){
			for(int startCol = colIndex; startCol < colIndex+cSlope; startCol++){
				TableRow row = (TableRow)(table.getTableRowList().get(startRow));
				TableCell cell = (TableCell) row.getTableCellList().get(startCol);
				cell.setSelected(true);
			}
		}
		refreshTable();
	}

	private void refreshTable() {
		final ShowEditorActivity sea = (ShowEditorActivity) activity;
		ShapeTracker tracker = (ShapeTracker)sea.getActiveSlideView().getTracker(0);
		final TableSelectionManager tableSelectionManager = (TableSelectionManager)tracker.getExtraData();
		tableSelectionManager.setShape((IShape) table);
		boolean showSplitMenu = ShowTableUtils.hasMultipleSelectedCells(table);
		ShowTableUtils.updateSplitCellsMenu(sea, showSplitMenu);
	}
}
