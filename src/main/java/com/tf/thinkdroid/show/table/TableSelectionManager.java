package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.track.ShapeController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.widget.SlideShapeTracker;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

final public class TableSelectionManager {

	public static TableSelectionManager instance;

	public ShowEditorActivity editorActivity;

	/** The table being managed. */
	public ShowTableShape tableShape;
	
	public SlideShapeTracker tableWidget;

	/** border default color **/
	public final int gridColor = Color.rgb(0xe6,0xe6,0xe6);

	/**
	 * Table layout for hit testing
	 * */
	public TableLayout2 hitTester;

	/** Table cells' current selection */
	public ArrayList <CellInfo> selectedCells = new ArrayList<CellInfo>();

	/** Current selection mode */
	private int selectionMode = 0;

	/** Last selected column */
	public int anchorCol = -1;
	
	/** Last selected row */
	private int anchorRow = -1;
	
	private float lastTouchX;
	
	private float lastTouchY;

	/**
	 * If user touched on the handle part of selection or not.
	 */
	public boolean isHandleHit = false;

	/**
	 * startRow, startCol, endRow and endCol are grid indices of the range corners. Either end can
	 * be the smaller one until selectCellRange orders them; -1 means unset.
	 */
	int startRow = -1;
	int startCol = -1;
	private int endRow = -1;
	private int endCol = -1;

	/**
	 * Column resize handle
	 */
	public TableResizeHandler columnResizeHandler;

	/**
	 * Row resize handle
	 */
	public TableResizeHandler rowResizeHandler;

	/**
	 * indicate the colum/row resizer is on the touch working
	 */
	public boolean isDragging;

	public boolean isCellSelecting;

	public boolean isTextSelecting;

	private CellInfo lastCellInfo = null;

	private ArrayList<CellInfo> rangeCells = new ArrayList<CellInfo>();

	public TableResizeHandle resizeHandle;

	public Paint selectionPaint = new Paint();
	public Paint handlePaint = new Paint();
	
	/** The color to show when a table cell has been touched*/
	public int touchColor;

	/**
	 * A Paint for drawing highligts
	 */
	Paint highlightPaint;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param shapeController
	 *            A shape tracker holding this member
	 */
	public TableSelectionManager(Context context, ShapeController shapeController) {
		this.tableWidget = (SlideShapeTracker)shapeController;
		
		// get resizing handlers
		columnResizeHandler = new TableResizeHandler(context, 0);
		rowResizeHandler = new TableResizeHandler(context, 1);
		resizeHandle = new TableResizeHandle(this, context);

		if (context instanceof ShowEditorActivity) {
			editorActivity = (ShowEditorActivity) context;
			editorActivity.getCore().addStateListener(new StateChangeListener() {

				@Override
				public final void onStateChanged(StateChangeEvent e) {
					TableSelectionManager selManager = TableSelectionManager.this;
					selManager.reset();
					TableSelectionManager.clearCellSelection(selManager.tableShape);
				}
			});
		}
	}

	/**
	 * Finds the cell under a point and either selects the range up to it or draws the range highlight.
	 * 
	 * @param tableSelectionManager
	 *            The selection manager
	 * @param absoluteTouchX
	 *            Touch x
	 * @param absoluteTouchY
	 *            Touch y
	 * @param zoom
	 *            The current zoom
	 * @param graphics
	 *            Canvas to draw the highlight on, or null to select the range
	 * @return - true    _if a cell is found.
	 *         - false   _if nothing is found.
	 */
	public static boolean updateCellFromPoint(TableSelectionManager tableSelectionManager, float absoluteTouchX, float absoluteTouchY, float zoom, Canvas graphics) {
		boolean hit = false;
		ShowTableShape tableShape = tableSelectionManager.tableShape;
		CellInfo cellInfo = null;
		
    	RectangularBounds bounds = (RectangularBounds) tableShape.getBounds();
    	// This is the table's far edge in screen pixels. Touches beyond the right or bottom edge
    	// are clamped so a drag outside the table still hits the last column or row.
    	float right = ShowUtils.scaleUp((float) (bounds.getX() + bounds.getWidth())) * zoom;
    	float bottom = ShowUtils.scaleUp((float) (bounds.getY() + bounds.getHeight())) * zoom;

		// adjust the touch coords
		float touchX = absoluteTouchX > right? right:absoluteTouchX;
		float touchY = absoluteTouchY > bottom? bottom:absoluteTouchY;

		TableResizeHandle resizeHandle = tableSelectionManager.resizeHandle;
		// The hit test allows a tolerance of half the handle width, so touches on the handle that
		// overhangs the border still find a cell.
		cellInfo = resizeHandle.owner.hitTester.findCellAtWithTolerance(tableShape, zoom, touchX, touchY, resizeHandle.handleHalfWidth);
		
		// When the touch lands between cells, the previous hit is reused so the range does not
		// collapse mid-drag.
		if (cellInfo == null) {
			cellInfo = tableSelectionManager.lastCellInfo;
		}

		if (cellInfo != null) {
			tableSelectionManager.lastCellInfo = cellInfo;
			hit = true;
			int rowIndex = cellInfo.rowIndex;
			int colIndex = cellInfo.colIndex;
			TableRow row = (TableRow) tableShape.getTableRowList().get(rowIndex);
			TableCell cell = (TableCell) row.getTableCellList().get(colIndex);
			Integer cellGridSpan = cell.getRowSpan();
			Integer cellGridSpan2 = cell.getGridSpan();
			// For a merged cell, the range end extends to the last row and column the cell spans.
			// A cell at row 2 with rowSpan 3 ends the range at row 4.
			int gridSpan = (cellGridSpan > 1) ? (cellGridSpan-1+rowIndex):rowIndex;
			int gridSpan2 = (cellGridSpan2 > 1) ? (cellGridSpan2-1+colIndex):colIndex;

			tableSelectionManager.endRow = gridSpan;
			tableSelectionManager.endCol = gridSpan2;
			// A null canvas commits the selection; otherwise only a preview highlight is drawn and
			// the selection model is left unchanged.
			if(graphics == null){
				tableSelectionManager.selectCellRange(tableShape);
			} else {
				if(tableSelectionManager.endCol != -1 && tableSelectionManager.endRow != -1){
					int nStartRow = tableSelectionManager.startRow; 
					int nEndRow = tableSelectionManager.endRow;   
					int nStartCol = tableSelectionManager.startCol;   
					int nEndCol = tableSelectionManager.endCol;   
					// The corners are ordered into local copies so that dragging up or left still
					// iterates the range. The stored start and end are left unchanged.
					if(tableSelectionManager.startRow > tableSelectionManager.endRow){
						nStartRow = tableSelectionManager.endRow;
						nEndRow = tableSelectionManager.startRow;
					}
					if(tableSelectionManager.startCol > tableSelectionManager.endCol){
						nStartCol = tableSelectionManager.endCol;
						nEndCol = tableSelectionManager.startCol;
					}
					
					tableSelectionManager.rangeCells.clear();
					for(int i=nStartRow; i<=nEndRow; i++){
						for(int j=nStartCol; j<=nEndCol; j++){
							CellInfo cell2 = tableSelectionManager.getCellInfo(tableShape, i, j);
							tableSelectionManager.rangeCells.add(cell2);
						}
					}
					Rectangle2D rectangularBounds = ShowTableUtils.getSelectionBounds(tableSelectionManager.rangeCells);
					
					float selectionX = Math.round(rectangularBounds.getX() * zoom);
					float selectionY = Math.round(rectangularBounds.getY() * zoom);
					float selectionWidth = Math.round(rectangularBounds.getWidth() * zoom);
					float selectionHeight = Math.round(rectangularBounds.getHeight() * zoom);
					
					Rect rect = new Rect((int)selectionX,(int)selectionY,(int)(selectionX+selectionWidth),(int)(selectionY+selectionHeight));
					
					tableSelectionManager.drawHighlight(graphics, rect);
				}
			}
		}
		return hit;
	}

	public void selectCellRange(ShowTableShape tableShape) {
		if (endCol != -1 && endRow != -1) {
			clearSelection();
			// Unlike the preview, this swaps the fields themselves, so after a commit start is
			// never greater than end.
			if (startRow > endRow) {
				int temp = startRow;
				startRow = endRow;
				endRow = temp;
			}
			if (startCol > endCol) {
				int temp = startCol;
				startCol = endCol;
				endCol = temp;
			}

			CellInfo cell;
			for (int row = startRow; row <= endRow; row++) {
				for (int col = startCol; col <= endCol; col++) {
					cell = getCellInfo(tableShape, row, col);
					setCellSelected(cell, true);
					addToSelection(cell);
				}
			}
			syncSelectionList(selectedCells);
		}
	}

	private Float[] rawTouchPoint = new Float[2];

	public final Float[] getRawTouchPoint() {
		return rawTouchPoint.clone();
	}

	/**
	 * Processes a touch gesture with the finger down. Based on where the finger is down it decides whether to resize the cell or to select it.
	 * 
	 * @param ev
	 *            The TouchEvent.
	 * @param tableShape
	 *            The table shape
	 * @param zoom
	 *            The current zoom level
	 * 
	 * @return The screen point for the selection handle, {-1, -1} to hide it, or null.
	 * 
	 */
	public final Integer[] handleTouchDown(MotionEvent ev, ShowTableShape tableShape, float zoom) {
		// handle the resize handle
		if (!resizeHandle.isTouchOnHandle(ev, zoom, selectedCells) || (selectedCells.size() == 0)) {
			// get cell info
			CellInfo cellInfo = hitTester.findCellAt(tableShape, zoom, ev.getX(), ev.getY());
			// select a new cell
			setSelection(cellInfo);

			// was cell info extracted?
			if (cellInfo != null) {
				// update selection mode?
				setSelectionMode(cellInfo.selectedLine);

				// is this a text selection?
				if (cellInfo.selectedLine == 0) {
					this.tableShape = tableShape;
					handleTouchMove(ev, tableShape, zoom);

					// stop text select mode
					if (editorActivity.getModeHandler().isTextSelectMode()) {
						editorActivity.getModeHandler().stopTextSelectMode();
					}
					
					// attach the cell's text to the table shape
					TableCell selectedCell = cellInfo.selectedCell;
					if (selectedCell != null) {
						DefaultStyledDocument doc = selectedCell.getTextBody().doc;
						tableShape.setClientTextbox(new ShowClientTextbox(doc));
						editorActivity.getModeHandler().updateToolbarState();
					}

					if (!((ShowEditorStateController) editorActivity.getModeHandler()).isTextSelectMode()) {
						// make sure the selection is up-to-date
						setSelection(cellInfo);
					}

					int selectedColumn = cellInfo.colIndex;
					int selectedRow = cellInfo.rowIndex;

					// hasMoved is true when the same cell is touched twice in a row. Only that
					// second tap returns a handle position; the first tap hides the handle.
					boolean hasMoved = (selectedColumn == anchorCol) && (selectedRow == anchorRow);

					anchorCol = selectedColumn;
					anchorRow = selectedRow;

					// move the selection to point the new handler
					if (hasMoved) {
						// get the new point
						Rectangle2D bounds = cellInfo.cellBounds;
						float absRightMaxY = ShowUtils.scaleUp((float) bounds.getHeight());
						float offset = absRightMaxY / zoom;
						// The handle is placed below the touch by the cell's height turned into
						// pixels, so it appears under the finger rather than beneath it.
						int y = Math.round(((ev).getRawY() + DisplayUtils.dpToPx(offset)));
						return new Integer[] {Math.round((ev).getRawX()),y};
					} else {
						// hide the handle for now
						return new Integer[] {-1, -1};
					}
				} else {
					// hide the selection marks
					reset();
					clearCellSelection(tableShape);
				}
			} else {
				// A touch outside every cell clears the anchor, so the next tap on a cell counts
				// as a first tap.
				anchorRow = anchorCol = -1;
				// no selection mode
				setSelectionMode(-1);
			}

			editorActivity.getModeHandler().updateToolbarState();
		}

		return null;
	}

	/**
	 * Returns cell info about a specified cell. The cell is designated by its row and column index.
	 * 
	 * @param tableShape
	 *            The table from which to extract the cell info.
	 * @param rowIndex
	 *            The row index of the cell
	 * @param columnIndex
	 *            The column index of the cell
	 * 
	 * @return The cell info.
	 */
	private CellInfo getCellInfo(ShowTableShape tableShape, int rowIndex, int columnIndex) {
		// get bounds from the table shape
		Rectangle2D cellBounds = hitTester.getShapeCellBounds(tableShape, rowIndex, columnIndex);

		// create and return the cell info based on the bounds
		return TableLayout2.createCellInfo(tableShape.getTableRowList(), rowIndex, columnIndex, 0, cellBounds);
	}

	/**
	 * Handles a MOVE touch gesture while the user has the finger pushed down on the table shape.
	 * 
	 * @param ev
	 *            The move TouchEvent.
	 * @param tableShape
	 *            The table shape
	 * @param zoom
	 *            The current zoom
	 * 
	 * @return true if the touch was handled in text selection mode
	 */
	public final boolean handleTouchMove(MotionEvent ev, ShowTableShape tableShape, float zoom) {
		rawTouchPoint[0] = (ev).getRawX();
		rawTouchPoint[1] = (ev).getRawY();

		CellInfo cell = null;

		boolean modifyToolbar = false;
		if (hitTester != null) {
			cell = hitTester.findCellAt(tableShape, zoom, ev.getX(), ev.getY());
			
			updateLastTouch(ev);
			
			boolean handled = handleTouch(ev, zoom);
			// Only in text mode (selectionMode 2) does a handled touch count as text-selection
			// handling for the caller.
			modifyToolbar = (selectionMode == 2) && handled;

			// Leaving the table without an active drag or handle hit drops the whole selection.
			if ((cell == null) && !modifyToolbar) {
				reset();
				clearCellSelection(tableShape);
				return false;
			}
		}
		
		return modifyToolbar;
	}

	/** Cleans the selected cells in this table. */
	static void clearCellSelection(ShowTableShape shape) {
		TableRow row;
		if (shape != null) {
			Iterator<TableRow> it = shape.getTableRowList().iterator();
			while (it.hasNext()) {
				row = it.next();
				for (TableCell cell : (Iterable<TableCell>) row.getTableCellList()) {
					cell.setSelected(false);
				}
			}
		}
	}

	/**
	 * Updates the last touch to contain the last touched column or row
	 * 
	 * @param e
	 */
	public void updateLastTouch(MotionEvent e) {
		// Mode 3 is column selection and mode 4 is row selection, as set by setSelectionMode from
		// the hit line type.
		if (selectionMode == 3) { // means the column selection=3
			lastTouchX = e.getX();
		} else if (selectionMode == 4) {// means ROW selection =4
			lastTouchY = e.getY();
		}
	}

	public void drawHighlight(Canvas graphics, Rect rect) {
		graphics.drawRect(rect, highlightPaint);
	}

	/**
	 * Returns the color of the line bordering the cell for any selection.
	 * 
	 * @param tableShape
	 * @param style
	 * @param borderType
	 * 
	 * @return A color if the line is set as a border or null if not.
	 */
	public static java.awt.Color getBorderLineColor(ShowTableShape tableShape, TableStyleContext style, TableStyleBorderType borderType) {
		if (style != null) {
			TableLineContext tableLineContext = style.getLineContext(borderType);
			if (tableLineContext != null) {
				return tableLineContext.getLineColor(tableShape);
			}
		}
		return null;
	}

	private void syncSelectionList(ArrayList<CellInfo> selectedCells) {
		// keep selection list in sync (not necessary but possible)
		columnResizeHandler.selectedCellInfos = selectedCells;
		rowResizeHandler.selectedCellInfos = selectedCells;
	}

	/**
	 * Returns the first selected cell, if there is any.
	 * 
	 * @return
	 * 
	 */
	public final CellInfo getPrimarySelection() {
		if (selectedCells.size() == 0) {
			return null;
		} else {
			return selectedCells.get(0);
		}
	}

	/**
	 * Unselects any previous cell and sets the specified one as selected.
	 * 
	 * @param cellInfo
	 *            The cell to select.
	 */
	public final void setSelection(CellInfo cellInfo) {

		CellInfo oldInfo;
		for (Iterator<CellInfo> it = selectedCells.iterator(); it.hasNext();) {
			oldInfo = it.next();
			if (oldInfo != null) {
				setCellSelected(oldInfo, false);
			}
		}

		// clear previous selections
		clearSelection();

		if (cellInfo != null) {

			try {
				DefaultStyledDocument doc = cellInfo.selectedCell.getTextBody().doc;
				// The cell's document is tied to the table shape only when it has none yet, so an
				// existing owner is never overwritten.
				if (doc.getShapeObject() == null) {
					doc.setShapeObject(tableShape);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// set new cell as selected
			setCellSelected(cellInfo, true);

			// add the cell to the selection
			addToSelection(cellInfo);

			// set the bounds
			setSelectionBounds(cellInfo.rowIndex, cellInfo.colIndex, cellInfo.rowIndex, cellInfo.colIndex);
		}
		syncSelectionList(selectedCells);
	}

	/**
	 * Private helper method to set the selection boundaries.
	 * 
	 * @param startRow
	 *            Start row
	 * @param startCol
	 *            Start column
	 * @param endRow
	 *            End row
	 * @param endCol
	 *            End column
	 */
	private void setSelectionBounds(int startRow, int startCol, int endRow, int endCol) {
		this.endCol = endCol;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
	}

	/**
	 * Marks a cell as selected in the table shape.
	 * 
	 * @param cellInfo
	 *            The cell to mark.
	 * @param selected
	 *            Flag saying whether to set the cell as selected or not.
	 */
	private static void setCellSelected(CellInfo cellInfo, boolean selected) {
		TableCell cell = cellInfo.selectedCell;
		if (cell != null) {
			cell.setSelected(selected);
		}
	}

	/**
	 * Sets the current selection state
	 * 
	 * @param value
	 *            Type of the selected line
	 */
	public final void setSelectionMode(int value) {
		// Maps the hit line type to the internal mode: 1 to 3, 2 to 4, 0 to 2, and -1 to 1. Any
		// other value gives mode 0 and also drops the managed table.
		if (value == 1) {
			selectionMode = 3;
		} else if (value == 2) {
			selectionMode = 4;
		} else if (value == 0) {
			selectionMode = 2;
		} else if (value == -1) {
			// no selection mode
			selectionMode = 1;
		} else {
			selectionMode = 0;
			tableShape = null;
		}
	}

	/**
	 * Adds a cell to the current selection.
	 * 
	 * @param cell
	 *            Cell to add
	 */
	private void addToSelection(CellInfo cell) {
		selectedCells.add(cell);
	}

	/** Resets the table state */
	public final void reset() {
		setSelection(null);
		setSelectionMode(-1);
		// reset sets the anchors to 0 rather than -1, so a following tap on cell (0,0) counts as a
		// repeat tap.
		anchorCol = 0;
		anchorRow = 0;
		lastTouchX = 0f;
		lastTouchY = 0f;
	}

	/**
	 * Sets a new shape and rebuilds the hit testing table layout.
	 * 
	 * @param shape
	 *            The new table shape.
	 */
	public final void setShape(IShape shape) {
		ShowTableShape newTableShape = (ShowTableShape)shape;
		
		// nullify prev selection (if any)
		boolean hadSelection = false;
		// selectedCells is never null here, so hadSelection is always true.
		if (selectedCells != null) {
			// clear Selection
			selectedCells.clear();
			hadSelection = true;
		}

		hitTester = new TableLayout2();
		hitTester.layoutTable(editorActivity, newTableShape);

		// add it to the registry
		ShowTableRegistry.put(newTableShape.getShapeID(), hitTester);

		// read selection
		TableCell cell;
		TableRow row;
		TableElementList tableRowList = newTableShape.getTableRowList();

		// iterate over each row
		for (int i = 0; i < tableRowList.size(); i++) {
			row = (TableRow) tableRowList.get(i);

			// iterate over each cell
			TableElementList tableCellList = row.getTableCellList();
			for (int j = 0; j < tableCellList.size(); j++) {
				cell = (TableCell) tableCellList.get(j);

				// The selection is rebuilt from the cells' own selected flags, so it survives the
				// shape being swapped or reloaded.
				if (cell.isSelected()) {
					addToSelection(getCellInfo(newTableShape, i, j));
				}
			}
		}

		if (hadSelection && (selectedCells.size() != 0)) {
			CellInfo start = selectedCells.get(0);
			CellInfo end = selectedCells.get(selectedCells.size() - 1);

			// The first and last selected cells in row-major order become the range corners.
			setSelectionBounds(start.rowIndex, start.colIndex, end.rowIndex, end.colIndex);
		}
		syncSelectionList(selectedCells);
	}

	/**
	 * Clears the entire list of selected cells. Unmarks them and then clears the array.
	 */
	private void clearSelection() {
		CellInfo cell;
		if (selectedCells != null) {
			for (Iterator<CellInfo> it = selectedCells.iterator(); it.hasNext();) {
				cell = it.next();
				if (cell != null) {
					cell.selectedCell.setSelected(false);
				}
			}

			selectedCells.clear();
		}
	}

	/**
	 * Handles a touch gesture.
	 * 
	 * @param ev
	 *            The (MOVE?) TouchEvent.
	 * @param zoom
	 *            The zoom used in the UI
	 */
	public final boolean handleTouch(MotionEvent ev, float zoom) {
		boolean handled = false;
		syncSelectionList(selectedCells);
		ShowTableShape table = tableShape;
		// start column selection handler?
		if (columnResizeHandler.startDrag(ev, zoom, table, hitTester)) {
			isCellSelecting = true;
			isDragging = true;
			isTextSelecting = false;
			handled = true;

			// start row selection handler?
		} else if (rowResizeHandler.startDrag(ev, zoom, table, hitTester)) {
			isCellSelecting = false;
			isDragging = true;
			isTextSelecting = false;
			handled = true;

			// start resizing handle?
		} else {
			TableSelectionManager owner = resizeHandle.owner;
			CellInfo firstCell;
			if (owner.selectedCells.size() != 0 && (firstCell = owner.selectedCells.get(0)) != null) {
				// The range anchor is reset to the first selected cell, so a handle drag always
				// extends from the top-left of the current selection.
				owner.startRow = firstCell.rowIndex;
				owner.startCol = firstCell.colIndex;
				owner.isHandleHit = resizeHandle.isTouchOnHandle(ev, zoom, owner.selectedCells);
				handled = owner.isHandleHit;
			}
			if (handled) {
				isCellSelecting = false;
				isDragging = false;
				isTextSelecting = true;
			}
		}
		return handled;
	}
}
