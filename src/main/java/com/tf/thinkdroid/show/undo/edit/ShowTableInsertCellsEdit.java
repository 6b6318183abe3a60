/*
 * Undoes and redoes a cell insertion by installing the grid and row list from before or after the
 * insert. Each one is installed only when it is non-null. The table is then optimized again, and
 * the cells listed for that state are reselected.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.ArrayList;
import java.util.Iterator;

public class ShowTableInsertCellsEdit extends SUndoableEdit{

	private static final long serialVersionUID = 1L;
	private ShowTableShape table;
	private TableGrid prevGrid;
	private TableElementList prevRowList;
	private TableGrid currentGrid;
	private TableElementList currentRowList;
	/**
	 * Each element is an Integer[] {row, column} naming a cell to select in that state.
	 */
	private ArrayList prevSelectedIndices;
	private ArrayList currentSelectedIndices;
	public ShowTableInsertCellsEdit(
			ShowEditorActivity activity,
			ShowTableShape table,
			TableGrid prevGrid,
			TableElementList prevRowList,
			TableGrid currentGrid,
			TableElementList currentRowList,
			ArrayList prevSelectedIndices,
			ArrayList currentSelectedIndices
			) {
		super(activity);

		this.table = table;
		this.prevGrid = prevGrid;
		this.prevRowList = prevRowList;
		this.currentGrid = currentGrid;
		this.currentRowList = currentRowList;
		this.prevSelectedIndices = prevSelectedIndices;
		this.currentSelectedIndices = currentSelectedIndices;
	}

	@Override
	public final void undo() {
		super.undo();
		ShowTableUtils.clearCellSelection(table, false);
		// A null snapshot leaves the table's current grid or row list in place, so one side can be
		// swapped without the other.
		if(prevGrid != null){
			table.tableGrid = prevGrid;
		}
		if(prevRowList != null){
			table.setTableRowList(prevRowList);
		}
		TableOptimizeHandler.optimizeTable(table);
		selectCells(prevSelectedIndices);
	}

	@Override
	public final void redo() {
		super.redo();
		ShowTableUtils.clearCellSelection(table, false);
		if(currentGrid != null){
			table.tableGrid = currentGrid;
		}
		if(currentRowList != null){
			table.setTableRowList(currentRowList);
		}
		TableOptimizeHandler.optimizeTable(table);
		selectCells(currentSelectedIndices);
	}


	/**
	 * The indices are not clamped, so a pair outside the current row or cell list makes get throw.
	 * An empty list selects nothing.
	 */
	private void selectCells(ArrayList indices) {
		Iterator iterator = indices.iterator();
		for(;iterator.hasNext();){
			Integer[] index = (Integer[])iterator.next();
			TableRow row = (TableRow)(table.getTableRowList().get(index[0]));
			TableCell cell = (TableCell) row.getTableCellList().get(index[1]);
			cell.setSelected(true);
		}
	}
}
