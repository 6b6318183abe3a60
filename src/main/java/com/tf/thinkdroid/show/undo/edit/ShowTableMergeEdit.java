/*
 * Moves a table between its snapshots from before and after a merge, each a grid plus a row list.
 * Both directions install the snapshot, optimize, then clear the selection. Undo reselects every
 * stored pair, while redo reselects only the first. Both end in refreshTable, which hands the
 * table to the tracker's TableSelectionManager and shows or hides the split-cells menu according
 * to how many cells are selected.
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

public class ShowTableMergeEdit extends SUndoableEdit{

	private static final long serialVersionUID = 1L;
	private ShowTableShape table;
	private TableGrid previousTableGrid;
	private TableGrid nextTableGrid;
	private TableElementList previousTableRowList;
	private TableElementList nextTableRowList;
	/**
	 * A list of Integer[] {row, column} pairs; redo reads element 0, so redo needs the list to be
	 * non-empty.
	 */
	private ArrayList selectedIndices;
	public ShowTableMergeEdit(
			ShowEditorActivity activity,
			ShowTableShape table,
			ArrayList selectedIndices,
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
	}

	@Override
	public final void undo() {
		super.undo();
		table.setTableRowList(previousTableRowList);
		table.tableGrid = previousTableGrid;
		TableOptimizeHandler.optimizeTable(table);
		// Clearing after the new rows are installed means only the cells selected below stay
		// selected in that snapshot.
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
		// If the stored selection is (1,2),(1,3),(2,2),(2,3), only the cell at row 1, column 2 is
		// selected after redo.
		Integer[] index = (Integer[])selectedIndices.get(0);
		Integer rowIndex = index[0];
		Integer colIndex = index[1];
		TableRow row = (TableRow)(table.getTableRowList().get(rowIndex));
		TableCell cell = (TableCell) row.getTableCellList().get(colIndex);
		cell.setSelected(true);
		refreshTable();
	}

	/**
	 * Must run after the selection flags are set, because hasMultipleSelectedCells reads them to
	 * decide the menu state.
	 */
	private void refreshTable() {
		final ShowEditorActivity sea = (ShowEditorActivity) activity;
		ShapeTracker tracker = (ShapeTracker)sea.getActiveSlideView().getTracker(0);
		final TableSelectionManager tableSelectionManager = (TableSelectionManager)tracker.getExtraData();
		tableSelectionManager.setShape((IShape) table);
		boolean showSplitMenu = ShowTableUtils.hasMultipleSelectedCells(table);
		ShowTableUtils.updateSplitCellsMenu(sea, showSplitMenu);
	}
}
