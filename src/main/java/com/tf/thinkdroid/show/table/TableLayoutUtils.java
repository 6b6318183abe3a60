package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableLayout2;

public final class TableLayoutUtils {
	
	/** Minimum size of a column or row */
	private static final int minColumnWidth = Math.round(DisplayUtils.dpToPx(0.0F));

	/**
	 * Writes the new row heights, column widths and bounds into the model first, then lays the
	 * table out again so the returned bounds reflect the new sizes.
	 */
	public static RectangularBounds resizeTable(ShowEditorActivity activity, ShowTableShape shape, ShapeBounds toBounds, STCoordinate[] rowHeights, STCoordinate[] columnWidths) {

		// set row heights
		int rowIndex = 0;
		// Each row takes rowHeights in list order, so rowHeights must hold at least as many
		// entries as the table has rows or this loop throws.
		for (TableRow row : (Iterable<TableRow>) shape.getTableRowList()) {
			row.setRowHeight(rowHeights[rowIndex]);
			rowIndex++;
		}

		// set column widths
		int columnIndex = 0;
		// Same rule for columns: columnWidths needs one entry per grid column, in grid order.
		for (TableGridColumn column : (Iterable<TableGridColumn>) shape.tableGrid.getGridColumnList()) {
			column.setWidth(columnWidths[columnIndex]);
			columnIndex++;
		}

		// set bounds
		shape.setBounds(toBounds);

		// layout
		return buildTableBounds(activity, shape);
	}

	/**
	 * Builds a new table layout for a certain table and registers it.
	 * 
	 * @param activity
	 *            Source activity
	 * @param tableShape
	 *            Table for which to build the layout
	 * 
	 * @return Bounds of the laid out table.
	 * 
	 */
	private static RectangularBounds buildTableBounds(ShowActivity activity, ShowTableShape tableShape) {
		// create table layout
		TableLayout2 mtr = new TableLayout2();

		// build it
		mtr.layoutTable(activity, tableShape);

		// add it to the registry
		ShowTableRegistry.put(tableShape.getShapeID(), mtr);

		// return main bounds
		return mtr.bounds;
	}

	/**
	 * Stretches a table shape to a certain rectangle.
	 * 
	 * @param context
	 *            Source activity
	 * @param zoom
	 *            Zoom used in the model.
	 * @param tableShape
	 *            The table
	 * @param bounds
	 *            Rectangular bounds in which to layout the table
	 * 
	 * @return Bounds of the laid out table.
	 * 
	 */
	public static RectangularBounds scaleTableToRect(Context context, float zoom, ShowTableShape tableShape, RectF bounds) {
		// get row and column count
		Integer rowSize = tableShape.getRowSize();
		Integer columnSize = tableShape.getColumnSize();
		TableElementList rowList = tableShape.getTableRowList();
		TableElementList columnList = tableShape.tableGrid.getGridColumnList();

		// get or build mtr
		TableLayout2 mtr = ShowTableRegistry.get(tableShape.getShapeID());
		// A cached layout supplies the old row and column sizes the ratios are taken from; without
		// one, a fresh layout is built but is not registered here.
		if (mtr == null) {
			mtr = new TableLayout2();
			mtr.layoutTable((ShowActivity) context, tableShape);
		}

		// compute ratio between old width and new width
		float oldTableWidth = (float) mtr.bounds.getWidth();
		float oldTableHeight = (float) mtr.bounds.getHeight();

		// rows
		for (int i = 0; i < rowSize; i++) {
			TableRow row = (TableRow) rowList.get(i);
			// Each row keeps its share of the old laid-out height. For example, a 40 row in a 200
			// table has ratio 0.2, so a 500 high target rect at zoom 2 gives 500 / 2 * 0.2 = 50
			// before scaling down.
			float ratio = mtr.rowHeights[i] / oldTableHeight;
			float newHeight = ShowUtils.scaleDown((bounds.bottom - bounds.top) / zoom * ratio);
			row.setRowHeight(STCoordinate.valueOf(Integer.valueOf(Math.round(newHeight))));
		}

		// columns
		for (int i = 0; i < columnSize; i++) {
			TableGridColumn column = (TableGridColumn) columnList.get(i);
			float ratio = mtr.columnWidths[i] / oldTableWidth;
			float newWidth = ShowUtils.scaleDown((bounds.right - bounds.left) / zoom * ratio);
			column.setWidth(STCoordinate.valueOf(Integer.valueOf(Math.round(newWidth))));
		}

		// build table bounds
		return buildTableBounds((ShowActivity) context, tableShape);
	}

	/**
	 * 
	 * @param context
	 *            Source activity
	 * @param mtr
	 *            Existing table layout, or null to build a new one
	 * @param table
	 *            The table
	 * @param cellInfo
	 *            A class storing some basic info about the selected cell such as a reference to the cell itself or its column and row index.
	 * @param zoom
	 *            The UI zoom
	 * @param amount
	 *            The size change (>0 for growth, <0 for shrinkage)
	 * @param isWidthSizeChanged
	 *            true - the cell's width is changed; false - its height is changed
	 * @return true - the cell's size is updated and the table layout is rebuilt; false otherwise.
	 */
	public static boolean resizeCellByDrag(Context context, TableLayout2 mtr, ShowTableShape table, CellInfo cellInfo, float zoom, float amount, Boolean isWidthSizeChanged) {
		if (cellInfo == null || cellInfo.selectedLine == -1) {
			return false;
		}

		// The drag distance is in screen pixels. Dividing by zoom and scaling down turns it into
		// model units.
		float cellSizeChange = ShowUtils.scaleDown(amount / zoom);
		if (amount == 0) {
			return false;
		}

		if (isWidthSizeChanged) {
			if (cellSizeChange != 0) {
				Integer cellGridSpan = cellInfo.selectedCell.getGridSpan();
				// The dragged line is the right edge of the last column the cell spans. A cell at
				// column 1 spanning 2 moves the edge after grid column 2, which is index 2 - 1 =
				// 2.
				int affectedCell = cellInfo.colIndex + cellGridSpan;
				TableGridColumn affectedGridColumn = (TableGridColumn) table.tableGrid.getGridColumnList().get(affectedCell - 1);

				float oldWidth = affectedGridColumn.getWidth().getValue().longValue();

				float newlWidth = oldWidth + cellSizeChange;
				// When a shrink would reach zero or below, the change is clamped to the column's
				// whole old width, so the neighbour grows only by what this column actually lost.
				if (newlWidth <= 0) {
					cellSizeChange = -oldWidth;
					affectedGridColumn.setWidth(STCoordinate.valueOf(Integer.valueOf(minColumnWidth)));
				} else {
					affectedGridColumn.setWidth(STCoordinate.valueOf(Integer.valueOf(Math.round(newlWidth))));
				}

				// Width moves between the column and its right neighbour, which keeps the total
				// table width unchanged. The last column has no neighbour, so there the table
				// simply grows or shrinks.
				if (affectedCell < table.getColumnSize()) {
					TableGridColumn nextGridColum = (TableGridColumn) table.tableGrid.getGridColumnList().get(affectedCell);

					if (nextGridColum != null) {
						float nextColumnOldWidth = nextGridColum.getWidth().getValue().longValue();
						float nextColumnNewWidth = nextColumnOldWidth - cellSizeChange;
						if (nextColumnNewWidth <= 0) {
							nextGridColum.setWidth(STCoordinate.valueOf(Integer.valueOf(minColumnWidth)));
						} else {
							nextGridColum.setWidth(STCoordinate.valueOf(Integer.valueOf(Math.round(nextColumnNewWidth))));
						}
					}
				}
			}
		} else {
			// Height changes affect only the bottom row of the cell's span; no neighbouring row
			// gives up height, so the table's height changes.
			if (cellSizeChange != 0) {
				Integer cellGridSpan = cellInfo.selectedCell.getRowSpan();
				int affectedRow = cellInfo.rowIndex + cellGridSpan;
				TableRow affectedRowModel = (TableRow) table.getTableRowList().get(affectedRow - 1);

				float oldHeight = affectedRowModel.getRowHeight().getValue().longValue();

				float newHeight = oldHeight + cellSizeChange;
				if (newHeight <= 0) {
					affectedRowModel.setRowHeight(STCoordinate.valueOf(Integer.valueOf(minColumnWidth)));
				} else {
					affectedRowModel.setRowHeight(STCoordinate.valueOf(Integer.valueOf(Math.round(newHeight))));
				}
			}
		}

		// rebuild the table layout
		ShowActivity activity = (ShowActivity) context;
		// Without a layout, a new one is built and registered. Otherwise the given layout is
		// refreshed in place.
		if (mtr == null) {
			buildTableBounds(activity, table);
		} else {
			mtr.layoutTable(activity, table);
			RectangularBounds bounds = mtr.bounds;
		}
		return true;
	}
}
