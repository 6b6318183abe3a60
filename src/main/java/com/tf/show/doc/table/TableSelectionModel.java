package com.tf.show.doc.table;

import com.tf.show.DebugFlags;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the bounding rectangle of the selected cells in a table, with column offset x, row offset
 * y, width and height, as the reads in this class use them.
 */
public class TableSelectionModel {
	
	/**
	 * Table that every walk in this class reads; only the private constructor sets it.
	 */
	private ShowTableShape table;
	
	/**
	 * Stays null when no cell is selected, which hasSelection reports and the getters turn into
	 * zero.
	 */
	private Rectangle selectedGrid;
	
	/**
	 * 선택 영역에 포함된 cell 들로 구성된 ArrayList를 리턴합니다.
	 */
	public ArrayList toCellList() {
		ArrayList cellSet = new ArrayList();
		
		if (selectedGrid != null) {
			TableElementList queue = table.getTableRowList();
			// Visits rows y to y+height-1; for a grid with x 1, y 2, width 3 and height 2 that is
			// rows 2 and 3, and columns 1 to 3 in each.
			for (int rowIdx = selectedGrid.y; rowIdx < (selectedGrid.y+selectedGrid.height); rowIdx++) {
				// Rows past the end are skipped only while the debug bounds check is on; with it
				// off, every index in the grid is read.
				if (DebugFlags.checkIndexBounds && !(rowIdx < queue.size())) {
					continue;
				}
				TableRow row = (TableRow) queue.get(rowIdx);
				TableElementList cellQueue = row.getTableCellList();
				for (int colIdx = selectedGrid.x; colIdx < (selectedGrid.x+selectedGrid.width); colIdx++) {
					if (DebugFlags.checkIndexBounds && !(colIdx < cellQueue.size())) {
						continue;
					}
					TableCell cell = (TableCell) cellQueue.get(colIdx);
					
					// Every cell in the bounding grid is added whether or not its selected flag is
					// set, which is what lets isRectangle find gaps.
					cellSet.add(cell);
				}
			}
		}
		return cellSet;
	}
	
	/**
	 * Lists the positions of cells inside the grid whose selected flag is set, as Points whose x
	 * holds the row index and y the column index, the reverse of the grid's own axes.
	 */
	public ArrayList toLocationList() {
		ArrayList cellSet = new ArrayList();

		if (selectedGrid != null) {
			TableElementList queue = table.getTableRowList();
			for (int rowIdx = selectedGrid.y; rowIdx < (selectedGrid.y + selectedGrid.height); rowIdx++) {
				if (DebugFlags.checkIndexBounds && !(rowIdx < queue.size())) {
					continue;
				}
				TableRow row = (TableRow) queue.get(rowIdx);
				TableElementList cellQueue = row.getTableCellList();
				for (int colIdx = selectedGrid.x; colIdx < (selectedGrid.x + selectedGrid.width); colIdx++) {
					if (DebugFlags.checkIndexBounds && !(colIdx < cellQueue.size())) {
						continue;
					}
					TableCell cell = (TableCell) cellQueue.get(colIdx);
					
					if (cell.isSelected()) {
						cellSet.add(new Point(rowIdx, colIdx));
					}
				}
			}
		}

		return cellSet;
	}
	
	/**
	 * Like toLocationList, but bounds are always checked, and selected cells that continue a
	 * vertical or horizontal merge are left out so only origin and unmerged cells remain. For a
	 * fully selected 2 by 2 merge at row 0, column 0, only Point (0,0) is returned.
	 */
	public ArrayList toViewLocationList() {
		ArrayList cellSet = new ArrayList();
		
		if (selectedGrid != null) {
			TableElementList queue = table.getTableRowList();
			for (int rowIdx = selectedGrid.y; rowIdx < (selectedGrid.y+selectedGrid.height); rowIdx++) {
				if (!(rowIdx < queue.size())) {
					continue;
				}
				TableRow row = (TableRow) queue.get(rowIdx);
				TableElementList cellQueue = row.getTableCellList();
				for (int colIdx = selectedGrid.x; colIdx < (selectedGrid.x+selectedGrid.width); colIdx++) {
					if (!(colIdx < cellQueue.size())) {
						continue;
					}
					TableCell cell = (TableCell) cellQueue.get(colIdx);
					
					if (cell.isSelected()) {
						if (cell.isVerticalMerge() || cell.isHorizontalMerge()) {
							continue;
						}
						cellSet.add(new Point(rowIdx, colIdx));
					}
				}
			}
		}
		
		return cellSet;
	}

	/**
	 * Collects the text document of each cell in the grid, or of the whole table when nothing is
	 * selected, in row-major order; the selected flag is not checked.
	 */
	public ArrayList toDocumentList() {
		ArrayList docs = new ArrayList();
		
		int startRow = 0;
		int endRow = 0;
		int startCol = 0;
		int endCol = 0;

		if (selectedGrid != null) {
			startRow = selectedGrid.y;
			endRow = selectedGrid.y + selectedGrid.height;
			startCol = selectedGrid.x; 
			endCol = selectedGrid.x + selectedGrid.width; 
		} else {
			// With no selection the range runs from row 0 and column 0 up to the table's row and
			// column counts.
			endRow = table.getRowSize();
			endCol = table.getColumnSize();
		}
		
		TableElementList queue = table.getTableRowList();
		for (int rowIdx = startRow; rowIdx < endRow; rowIdx++) {
			if (DebugFlags.checkIndexBounds && !(rowIdx < queue.size())) {
				continue;
			}
			TableRow row = (TableRow) queue.get(rowIdx);
			TableElementList cellQueue = row.getTableCellList();
			for (int colIdx = startCol; colIdx < endCol; colIdx++) {
				if (DebugFlags.checkIndexBounds && !(colIdx < cellQueue.size())) {
					continue;
				}
				TableCell cell = (TableCell) cellQueue.get(colIdx);
				
				docs.add(cell.getTextBody().doc);
			}
		}
		
		return docs;
		
	}
	
	/**
	 * Starts from a 1 by 1 grid, moves its corner to the origin of the merge covering the cell,
	 * then grows it over the continuation cells. For example, a cell at row 2, column 1 inside a
	 * merge whose origin at row 1, column 0 has gridSpan 2 and rowSpan 2 yields x 0, y 1, width 2,
	 * height 2.
	 */
	private Rectangle createSelectedGrid(int row, int col) {
		Rectangle grid = new Rectangle(0, 0, 1, 1);
		searchFirstElement(grid, row, col);
		searchElementSize(grid);
		
		return grid;
	}
	
	/**
	 * From a vertically merged cell, walks up the same column until a cell with rowSpan above 1 is
	 * found, which becomes grid.y. A cell that is neither spanning nor merged stops the walk and
	 * leaves grid.y at the starting row. The column step then does the same leftward along the
	 * row, using gridSpan.
	 */
	private void searchFirstElement(Rectangle grid, int row, int col) {
		TableElementList queue = table.getTableRowList();
		TableElementList celllist = ((TableRow) queue.get(row)).getTableCellList();
		TableCell targetCell = (TableCell) celllist.get(col);
		
		grid.y = row;
		if (targetCell.isVerticalMerge()) {
			int index = celllist.indexOf(targetCell);
			while (row > 0) {
				row--;
				TableCell cell = (TableCell) ((TableRow) queue.get(row)).getTableCellList().get(index);
				if (cell.getRowSpan().intValue() > 1) {
					grid.y = row;
					break;
				} else {
					if (!cell.isVerticalMerge()) break;
				}
			}
		}
		grid.x = col;
		if (targetCell.isHorizontalMerge()) {
			int index = celllist.indexOf(targetCell);
			while (index > 0) {
				index--;
				TableCell cell = (TableCell) celllist.get(index);
				if (cell.getGridSpan().intValue() > 1) {
					grid.x = index;
					break;
				} else {
					if (!cell.isHorizontalMerge()) break;
				}
			}
		}
	}
	
	/**
	 * Expects grid.x and grid.y to point at the origin cell, so searchFirstElement must run first.
	 * Width and height grow by one for each continuation cell counted, not by the span value.
	 */
	private void searchElementSize(Rectangle grid) {
		TableElementList queue = table.getTableRowList();
		TableElementList celllist = ((TableRow) queue.get(grid.y)).getTableCellList();
		TableCell cell = (TableCell) celllist.get(grid.x);
		

		// 오른쪽으로 이어지는 가로 병합 cell 만큼 넓이를 늘린다.
		if (cell.getGridSpan().intValue() > 1) {
			int index = celllist.indexOf(cell);
			while (index < celllist.size() - 1) {
				index++;
				TableCell nextCell = (TableCell) celllist.get(index);
				if (nextCell.isHorizontalMerge()) {
					grid.width++;
				} else {
					break;
				}
			}
		}
		// 아래로 이어지는 세로 병합 cell 만큼 높이를 늘린다.
		if (cell.getRowSpan().intValue() > 1) {
			int row = grid.y;
			int index = celllist.indexOf(cell);
			while (row < queue.size() - 1) {
				row++;
				celllist = ((TableRow) queue.get(row)).getTableCellList();
				// The same column index is reused in each lower row, so every row has to keep one
				// cell entry per grid column, merged ones included.
				TableCell nextCell = (TableCell) celllist.get(index);
				if (nextCell.isVerticalMerge()) {
					grid.height++;
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * These getters return 0 when nothing is selected; a real grid is always at least 1 by 1, so a
	 * width or height of 0 means no selection.
	 */
	public int getCol() {
		return selectedGrid!=null? selectedGrid.x : 0;
	}
	public int getRow() {
		return selectedGrid!=null? selectedGrid.y : 0;
	}
	public int getWidth() {
		return selectedGrid!=null? selectedGrid.width : 0;
	}
	public int getHeight() {
		return selectedGrid!=null? selectedGrid.height : 0;
	}
	public boolean hasSelection() {
		return selectedGrid != null? true : false;
	}
	
	/**
	 * True when every cell in the bounding grid has its selected flag set. With no selection the
	 * cell list is empty and the result is true. For example, selected cells at (0,0) and (1,1)
	 * give a 2 by 2 grid whose unselected cell at row 0, column 1 makes the result false.
	 */
	public boolean isRectangle() {
		boolean rectangle = true;
		
		ArrayList cellList = toCellList();
		Iterator it = cellList.iterator();
		while (it.hasNext()) {
			TableCell cell = (TableCell)it.next();
			if (cell.isSelected()) {
				continue;
			} else {
				rectangle = false;
				break;
			}
		}
		
		return rectangle;
	}
	
	/**
	 * Private, so models come only from the factories, which fill selectedGrid.
	 */
	private TableSelectionModel(ShowTableShape table) {
		this.table = table;
	}
	
	/**
	 * Scans every cell in row order and folds the merge region of each selected one into
	 * selectedGrid; the first region found becomes the grid.
	 */
	public static TableSelectionModel createSelectionModel(ShowTableShape table) {
		TableSelectionModel model = new TableSelectionModel(table);
		
		TableElementList rowSet = table.getTableRowList();
		for (int rowIdx = 0; rowIdx < rowSet.size(); rowIdx++) {
			TableRow row = (TableRow) rowSet.get(rowIdx);
			TableElementList cellSet = row.getTableCellList();
			for (int colIdx = 0; colIdx < cellSet.size(); colIdx++) {
				TableCell cell = (TableCell) cellSet.get(colIdx);
				if (cell.isSelected()) {
					Rectangle createdIntRect = model.createSelectedGrid(rowIdx, colIdx);
					if (model.selectedGrid == null) {
						model.selectedGrid = createdIntRect;
					} else {
						Rectangle prevIntRect = model.selectedGrid;
						boolean included = true;
						// The new region counts as including the grid when it contains both the
						// grid's top-left cell and its bottom-right cell at x+width-1, y+height-1;
						// in that case the grid is left as it is.
						included = included && createdIntRect.contains(prevIntRect.x, prevIntRect.y);
						included = included && createdIntRect.contains(prevIntRect.x+prevIntRect.width-1, prevIntRect.y+prevIntRect.height-1);
						if (included) {
							;
						} else {
							// Otherwise both rectangles are unioned into their bounding box. For
							// example, (0,0,1,1) and (2,1,1,1) give x=0, y=0, width=3, height=2.
							int minCol = Math.min(model.selectedGrid.x, createdIntRect.x);
							int minRow = Math.min(model.selectedGrid.y, createdIntRect.y);
							int maxCol = Math.max(model.selectedGrid.x+model.selectedGrid.width, createdIntRect.x+createdIntRect.width);
							int maxRow = Math.max(model.selectedGrid.y+model.selectedGrid.height, createdIntRect.y+createdIntRect.height);
							
							model.selectedGrid = new Rectangle(minCol, minRow, maxCol-minCol, maxRow-minRow);
						}
					}
				}
			}
		}
		return model;
	}

	/**
	 * Selects the merge region containing the given cell whatever the cells' selected flags say;
	 * row and col must be valid indexes.
	 */
	public static TableSelectionModel createSelectionModel(ShowTableShape table, int row, int col) {
		TableSelectionModel model = new TableSelectionModel(table);
		model.selectedGrid = model.createSelectedGrid(row, col);
		
		return model;
	}
}
