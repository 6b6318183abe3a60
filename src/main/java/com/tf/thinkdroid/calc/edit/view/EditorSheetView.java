/*
 * Turns touch gestures on one sheet pane of the spreadsheet editor into cell selections, formula
 * or chart reference picks, auto fill, shape tracking and context menus, and redraws the pane when
 * document properties change. A drag starts in saveSelectionAnchor, which records the anchor cell.
 * It continues in onScroll, which grows the selection from that anchor or moves the whole-row or
 * whole-column edge handles. It ends in endSelectionDrag, which runs any pending auto fill and
 * fires "selectionAdjusted". Fields carry state between these callbacks: selectedShape is set by
 * handleShapeTouch and read by the tap handlers and the context menu, and singleTapPending links
 * onSingleTapUp to onSingleTapConfirmed. formulaError is set when a formula fails to parse and
 * cleared by the next tap handler. handlePropertyChange maps each model event name to renderer
 * resizing, tracker refresh and invalidation.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CellRangeBase;
import com.tf.spreadsheet.doc.CellLocation;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorShapeHandler;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.view.CalcTrackerView;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

/** 에디터의 {@link SheetView} 구현체. */
@SuppressFBWarnings
public class EditorSheetView extends SheetView {

	/**
	 * Holds a copy of the selection taken when a fill-handle drag begins; endSelectionDrag fills
	 * from it, puts it back as the sheet selection if the fill fails, and after a successful fill
	 * sets it to the book's current selection.
	 */
	public SelectionRange autoFillSource; // autofill를 위한 source 좌표

	/** 현재 autofill 방향 상태 */
	private static int autoFillState = 0;

	/** Ref 선택 과정에서 늘어날 Range 의 크기를 표현 */
	private CellPosition selectionRange = new CellPosition();

	/**
	 * Set by applySelection during a drag and cleared by endSelectionDrag after it fires one
	 * "selectionAdjusted" event, so listeners hear once per drag rather than once per move.
	 */
	private boolean selectionAdjusted = false;

	/** 더블탭 valid 처리를 위해 singleTapUp인 것을 가이드해야 함. */
	private boolean singleTapPending;

	/**
	 * True from the first fill-handle scroll in auto fill mode until endSelectionDrag consumes it;
	 * it makes onScroll capture autoFillSource only once per drag and keeps onScroll updating
	 * autoFillState while set.
	 */
	private boolean autoFillPending;

	/** The sheet's selected range as the last fill or its undo left it. */
	public CellRange lastSelection;

	/** 뷰어 모드 여부 */
	protected boolean viewerMode;

	/**
	 * 수식 Invalid 에러가 났음을 알리는 플래그 {@code onSingleTapConfirmed()}나 {@code onSingleTapUp()} 시
	 * 사용됨.
	 */
	private boolean formulaError;

	/** The shape the last touch fell on (findShapeAt), null when none; the context menu reads it. */
	private IShape selectedShape;

	/** Whether the touch in progress began on a shape (cleared on each new touch). */
	private boolean shapeTouched;

	/** The action of the last drag event over the selection. */
	private int touchAction;

	/** The cell a selection drag grows from: the top-left of the selection when the drag began. */
	private int anchorRow, anchorCol;

	/**
	 * initTracker always stores a CalcEditorTrackerView in trackerView, so this cast holds once
	 * initTracker has run.
	 */
	@Override
	public final CalcTrackerView getTrackerView() {
		return (CalcEditorTrackerView) trackerView;
	}

	/**
	 * Keeps the EditorBookView as bookView; the casts of bookView to EditorBookView throughout
	 * this class rely on it.
	 */
	public EditorSheetView(EditorBookView bookView, Context context, int i) {
		super(bookView, context, i);
		this.bookView = bookView;
	}

	/**
	 * Builds the editor tracker view, gives it an EditorShapeHandler to compute shape bounds, and
	 * registers this view as the callback of its ShapeSelectionTracker; the casts of tracker to
	 * ShapeSelectionTracker elsewhere in the class depend on this setup.
	 */
	@Override
	protected final void initTracker() {
		trackerView = new CalcEditorTrackerView(getContext());
		shapeBoundsAdapter = new EditorShapeHandler(this);
		trackerView.setShapeBoundsAdapter(shapeBoundsAdapter);
		tracker = (ShapeSelectionTracker) trackerView.tracker;
		((ShapeSelectionTracker) tracker).setCallback(this);
	}

	/**
	 * Accepting Tracker drawables as this view's own lets them schedule redraws on it; every other
	 * drawable goes to the standard check.
	 */
	@Override
	protected boolean verifyDrawable(Drawable drawable) {
		return drawable instanceof com.tf.thinkdroid.common.widget.track.Tracker ? true : super.verifyDrawable(drawable);
	}

	/**
	 * Follows viewerMode, which handlePropertyChange updates on a "viewerMode" event.
	 */
	@Override
	public final boolean needsSoftInput() {
		return viewerMode;
	}

    /**
     * Builds the long-press menu from the shape or cell under the press and fires it as
     * "action_cxtmenu" to the activity. With shapes selected, the menu appears only if the last
     * touched shape is one of them. With no shapes selected, it appears only if the press lies
     * inside the screen bounds of the first selection range; item 3 is added only while ClipHolder
     * has an instance.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        if(viewerMode) return;

        int pressedX = (int)touchX;
        int pressedY = (int)touchY;

        IShape shape = selectedShape;

        EditorContextMenuInfo cmi;
        ShapeList selectedShapes = ((CalcEditorActivity) getContext()).getSelectedShapes();

        if (selectedShapes != null) {
            boolean isShapeSelected;
            if (selectedShapes instanceof ShapeRange) {
                isShapeSelected = ((ShapeRange) selectedShapes).containsShape(shape);
            }
            else{
            	// Lists that are not ShapeRange are searched with indexOfShape, where -1 means the
            	// shape is not in the list.
            	isShapeSelected = (selectedShapes.indexOfShape(shape) != -1);
            }
            // A press on an unselected shape fires no menu event at all.
            if (! isShapeSelected) return;
            cmi = new EditorContextMenuInfo(1002, menu, null);
            cmi.addItem(1);
            cmi.addItem(2);
            cmi.addItem(5);
            cmi.putExtra("selectedShapes", selectedShapes);
        }
        else{
            // Only the first range of a multi-range selection is tested against the press point.
            CellRange range = this.book.getSelection().getRange(0);
            Rect rect = new Rect();
            this.bookView.viewModel.getRangeBounds(sheetIndex, range, rect);
            if (! rect.contains(pressedX, pressedY)) return;
            cmi = new EditorContextMenuInfo(1001, menu, null);
            cmi.addItem(1);
            cmi.addItem(2);

            if(ClipHolder.hasInstance()){
                cmi.addItem(3);
            }
        }

        // The propagation id routes the event to the activity, which builds the real menu from
        // cmi.
        CVMutableEvent evt = CVMutableEvent.create(this, "action_cxtmenu",null, cmi);
        evt.setPropagationId("target:activity");
        eventNotifier.fireEvent(evt);
    }

	/**
	 * Handles drags on the sheet. It returns false while the book view is scaling. In viewer mode
	 * it only runs handleSelectionDrag. When drawing freely or with shapes selected, it moves
	 * those shapes instead. Otherwise it maps the finger to a cell and picks one of four cases:
	 * edge handles of a whole-column selection, edge handles of a whole-row selection, the
	 * bottom-right fill/selection handle, or an ordinary drag. The handle cases reshape a copy of
	 * the selection and send it through applySelection, or through a formula event while a
	 * reference is being picked.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (bookView.scaling)
			return false;

		if (viewerMode)
			return handleSelectionDrag(e2, distanceX, distanceY, null, null);

		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		if ((activity.freeDrawing) || (activity.getSelectedShapes() != null))
			return fireMovedBy(distanceX, distanceY);

		if (!((EditorBookView) bookView).formulaSelectionMode)
			activity.focusToBookView();

		// Called before dragRange is read and written by the branches below.
		syncDragRange();
		// The branches reshape this copy; the book's selection changes only through applySelection
		// or the listeners of the formula events.
		SelectionRange selection = book.getSelection().copy();
		CellRange selectedRange = selection.getRange(0);
		CellRange dragRange = this.dragRange;
		EditorBookView bookView = (EditorBookView) this.bookView;
		int actScrX = (int) e2.getX();
		int actScrY = (int) e2.getY();
		// Columns run from the right in right-to-left sheets, so x is mirrored: at a width of 800,
		// a touch at x 100 is looked up as 700.
		if (book.isRightToLeft()) {
			actScrX = getWidth() - (actScrX + 0);
		}
		int col = bookView.viewModel.getColumnAt(sheetIndex, actScrX);
		int row = bookView.viewModel.getRowAt(sheetIndex, actScrY);
		CellRange touchedCell = new CellRange(row, col, row, col);
		// isOnLastRow is true when range 0 spans every row (a whole-column selection) and
		// isOnLastCol when it spans every column (a whole-row selection).
		boolean isOnLastRow = book.getSelection().getRange(0).isEntireColumn(book.getWorkbook());
		boolean isOnLastCol = book.getSelection().getRange(0).isEntireRow(book.getWorkbook());
		EditorSelectionView selectionView = (EditorSelectionView) bookView.selectionOverlay;
		// While a reference is being picked, its area (formulaArea) replaces the selection for the
		// handle tests, and its own whole-column or whole-row shape sets the flags.
		selectionRange = selectionView.formulaArea;
		if (bookView.formulaSelectionMode) {
			if (selectionRange.isEntireColumn(book.getWorkbook()))
				isOnLastRow = true;
			else if (selectionRange.isEntireRow(book.getWorkbook())) {
				isOnLastCol = true;
			}
			selectedRange = selectionRange;
		}

		// rect receives the screen bounds of the range whose handles are tested.
		Rect rect = new Rect();
		bookView.viewModel.getRangeBounds(sheetIndex, selectedRange, rect);
		if (isOnLastRow) {

			int py = (int) this.touchY;

			// With frozen panes a whole column spans this pane and the pane above or below it
			// (index ^ 2, e.g. 2 ^ 2 = 0), so rect covers both; a lower pane (bit 2 set) adds
			// freezeY to the touch y so it is measured from the top of both.
			if (book.hasFreezePanes()) {
				rect.bottom = bookView.getPaneHeight(sheetIndex)
						+ bookView.getPaneHeight((sheetIndex ^ 0x2));
				rect.top = 0;
				if ((sheetIndex & 0x2) != 0) {
					py += bookView.viewModel.freezeY;
				}
			} else {
				// Without frozen panes, the column handles sit at half of this pane's height.
				rect.bottom = bookView.getPaneHeight(sheetIndex);
			}

			// The right-edge handle is hit within 100 px of rect.right and of the middle height,
			// when the touch is nearer the right edge than the left, unless the left handle owns
			// the drag; hasPendingScroll keeps this branch active. Example: rect left 0, right
			// 300, bottom 1000, touch (280, 520): 180..380 holds 300, 420..620 holds 500, and 20 <
			// 280, so the right handle is hit.
			if ((!bookView.dragging
					&& (this.touchX - 100.0f) <= rect.right
					&& (this.touchX + 100.0f) >= rect.right
					&& (py - 100) <= rect.bottom / 2
					&& (py + 100) >= rect.bottom / 2
					&& (rect.right - this.touchX) < (this.touchX - rect.left))
					|| bookView.hasPendingScroll) {

				// The right handle keeps the first column fixed and moves the last column with the
				// finger; the selection becomes rows 0 to the last row of those columns.
				int col1 = selectedRange.firstCol;
				int col2 = this.bookView.viewModel.getColumnAt(this.sheetIndex, actScrX);
				dragRange.firstCol = ((short) col1);
				dragRange.lastCol = ((short) col2);
				selection.setRange(new CellRange(0, dragRange.firstCol, book.getLimits().getMaxRow(),
						dragRange.lastCol), false);

				// If the active cell has fallen outside the new columns, it moves to the fixed
				// column on the book's active row.
				if (!selection.contains(selection.activeCell.row, selection.activeCell.col)) {
					selection.setActiveCell(this.book.getSelection().getActiveRow(), col1);
				}

				// While picking a reference, the new range is reported to the formula or chart
				// listeners and the sheet selection is left alone.
				if (bookView.formulaSelectionMode) {
					fireFormulaSelectionAdjusting(selection.getRange(0), touchedCell);
				} else {
					Object[] params = new Object[2];
					params[0] = touchedCell;
					params[1] = selection;
					applySelection(params);
				}

				// Hands the drag to the left-handle branch (dragging) once the finger is at or
				// left of the fixed column, which is on screen, and nearer the left edge than the
				// right; otherwise this branch keeps it through hasPendingScroll.
				if (col1 >= bookView.viewModel.getLeftColumn() && col1 >= col2
						&& (Math.abs(rect.left - e2.getX()) < Math.abs(rect.right - e2.getX()))) {
					bookView.dragging = true;
					bookView.hasPendingScroll = false;
				} else {
					bookView.dragging = false;
					bookView.hasPendingScroll = true;
				}
				return false;
			} else if ((!bookView.hasPendingScroll
					&& (this.touchX - 100.0f) <= rect.left
					&& (this.touchX + 100.0f) >= rect.left
					&& (py - 100) <= rect.bottom / 2
					&& (py + 100) >= rect.bottom / 2)
					|| bookView.dragging) {

				// The left handle keeps the last column fixed and moves the first column with the
				// finger.
				int col1 = selectedRange.lastCol;
				int col2 = bookView.viewModel.getColumnAt(sheetIndex, actScrX);
				Log.d("test", "#2 col1 = " + col1 + ", col2 = " + col2);
				dragRange.lastCol = ((short) col1);
				dragRange.firstCol = ((short) col2);
				selection.setRange(new CellRange(0, dragRange.firstCol, book.getLimits().getMaxRow(),
						dragRange.lastCol), false);

				if (!selection.contains(selection.activeCell.row, selection.activeCell.col)) {
					selection.setActiveCell(this.book.getSelection().getActiveRow(), col1);
				}

				if (bookView.formulaSelectionMode) {
					fireFormulaSelectionAdjusting(selection.getRange(0), touchedCell);
				} else {
					Object[] params = new Object[2];
					params[0] = touchedCell;
					params[1] = selection;
					applySelection(params);
				}

				// Mirrors the hand-over above: the drag returns to the right-handle branch once
				// the finger is at or right of the fixed column and nearer the right edge.
				if (col1 <= bookView.viewModel.getLastVisibleColumn() && col1 <= col2
						&& (Math.abs(rect.left - e2.getX()) > Math.abs(rect.right - e2.getX()))) {
					bookView.dragging = false;
					bookView.hasPendingScroll = true;
				} else {
					bookView.dragging = true;
					bookView.hasPendingScroll = false;
				}
				return false;
			}
			// A touch on neither column handle is an ordinary drag.
			return handleSelectionDrag(e2, distanceX, distanceY, null, null);
		}
		else if (isOnLastCol) {

			int px = (int) this.touchX;

			// Same pane arithmetic as for columns, using the pane beside this one (index ^ 1) and
			// freezeX for panes with bit 1 set.
			if (book.hasFreezePanes()) {
				rect.right = bookView.getPaneWidth(sheetIndex)
						+ bookView.getPaneWidth((sheetIndex ^ 0x1));
				rect.left = 0;
				if ((sheetIndex & 0x1) != 0) {
					px += bookView.viewModel.freezeX;
				}
			} else {
				rect.right = bookView.getPaneWidth(sheetIndex);
			}

			// The top-edge handle is hit within 100 px of the top edge at half the width, on the
			// upper half of the selection; topHandleDragging keeps this branch active during the drag.
			// These two flags play the same role for rows as dragging and hasPendingScroll do for
			// columns.
			if ((!bookView.bottomHandleDragging
					&& (this.touchY - 100.0f) <= rect.top
					&& (this.touchY + 100.0f) >= rect.top
					&& (px - 100) <= rect.right / 2
					&& (px + 100) >= rect.right / 2
					&& (this.touchY - rect.top) < (rect.bottom - this.touchY))
					|| bookView.topHandleDragging) {

				// The top handle keeps the last row fixed and moves the first row with the finger;
				// columns span 0 to the last column.
				int row1 = selectedRange.lastRow;
				int row2 = this.bookView.viewModel.getRowAt(this.sheetIndex, actScrY);
				dragRange.lastRow = row1;
				dragRange.firstRow = row2;
				selection.setRange(new CellRange(dragRange.firstRow, 0, dragRange.lastRow,
						book.getLimits().getMaxCol()), false);

				if (!selection.contains(selection.activeCell.row, selection.activeCell.col)) {
					// An active cell outside the new rows moves to the fixed row on the book's
					// active column.
					selection.setActiveCell(row1, this.book.getSelection().getActiveCol());
				}

				if (bookView.formulaSelectionMode) {
					fireFormulaSelectionAdjusting(selection.getRange(0), touchedCell);
				} else {
					Object[] params = new Object[2];
					params[0] = touchedCell;
					params[1] = selection;
					applySelection(params);
				}

				// Hands the drag to the bottom handle once the finger is at or below the fixed row
				// and nearer the bottom edge.
				if (row2 >= row1
						&& (Math.abs(rect.top - e2.getY()) > Math.abs(rect.bottom - e2.getY()))) {
					bookView.topHandleDragging = false;
					bookView.bottomHandleDragging = true;
				} else {
					bookView.topHandleDragging = true;
					bookView.bottomHandleDragging = false;
				}
				return false;
			} else if ((!bookView.topHandleDragging
					&& (this.touchY - 100.0f) <= rect.bottom
					&& (this.touchY + 100.0f) >= rect.bottom
					&& (px - 100) <= rect.right / 2
					&& (px + 100) >= rect.right / 2)
					|| bookView.bottomHandleDragging) {

				// The bottom handle keeps the first row fixed and moves the last row with the
				// finger.
				int row1 = selectedRange.firstRow;
				int row2 = this.bookView.viewModel.getRowAt(this.sheetIndex, actScrY);
				dragRange.firstRow = row1;
				dragRange.lastRow = row2;
				selection.setRange(new CellRange(dragRange.firstRow, 0, dragRange.lastRow,
						book.getLimits().getMaxCol()), false);

				if (!selection.contains(selection.activeCell.row, selection.activeCell.col)) {
					selection.setActiveCell(row1, this.book.getSelection().getActiveCol());
				}

				if (bookView.formulaSelectionMode) {
					fireFormulaSelectionAdjusting(selection.getRange(0), touchedCell);
				} else {
					Object[] params = new Object[2];
					params[0] = touchedCell;
					params[1] = selection;
					applySelection(params);
				}

				// Hands the drag back to the top handle once the finger is above the fixed row and
				// nearer the top edge.
				if (row2 < row1
						&& (Math.abs(rect.top - e2.getY()) < Math.abs(rect.bottom - e2.getY()))) {
					bookView.topHandleDragging = true;
					bookView.bottomHandleDragging = false;
				} else {
					bookView.topHandleDragging = false;
					bookView.bottomHandleDragging = true;
				}
				return false;
			}
			// A touch on neither row handle is an ordinary drag.
			return handleSelectionDrag(e2, distanceX, distanceY, null, null);
		}
		else if (
				((this.touchX + 50.0f) >= rect.right
				&& (this.touchY + 50.0f) >= rect.bottom
				&& this.touchX < rect.right + 50
				&& this.touchY < rect.bottom + 50)
				|| bookView.selectionMode ) {
			// Reached when the touch began from 50 px before to 50 px past the bottom-right corner
			// of the range, or while selectionMode is on. Example: rect right 300, bottom 200,
			// touch (260, 170): 310 ≥ 300, 220 ≥ 200, 260 < 350 and 170 < 250, so the handle is
			// hit.
			bookView.setSelectionEnabled(true);
			// A drag from the fill handle (the corner of cells just edited, in auto fill mode)
			// fills from those cells when it ends.
			if (bookView.autoFillMode && !autoFillPending && !bookView.formulaSelectionMode) {
				autoFillPending = true;
				autoFillSource = book.getSelection().copy();
			}
			// touchAction keeps the action of the last non-null event, so a null e2 reuses the
			// previous one.
			if (e2 != null)
				touchAction = e2.getAction();

			CellLocation activeCell = selection.activeCell;

			// Only move events reshape the range; others just consume the gesture.
			if (touchAction == MotionEvent.ACTION_MOVE) {
				// The range runs from the anchor saved by saveSelectionAnchor to the touched cell:
				// anchor (2, 1) and finger on (6, 3) give rows 2 to 6, columns 1 to 3.
				CellRange tmpCellRange = dragRange;
				tmpCellRange.firstRow = anchorRow;
				tmpCellRange.firstCol = (short) anchorCol;
				tmpCellRange.setLastRow(row);
				tmpCellRange.setLastColumn(col);

				// Widens the range so that no merged block is cut through.
				if (mergedRanges != null)
					AutoFitUtils.expandToMergedRanges(tmpCellRange, mergedRanges, 0,
							mergedRanges.length);
				// the fill goes along the rows (state 2) while the finger stays on the source's rows
				if (autoFillPending) {
					CellRange source = autoFillSource.getActiveRange();
					// Example: with source rows 4 to 5, a finger on row 5 gives state 2 and a
					// finger on row 9 gives state 1; endSelectionDrag reads this to pick the fill
					// destination.
					autoFillState = row >= source.firstRow && row <= source.lastRow ? 2 : 1;
				}

				// While picking a reference, the overlay is redrawn and the range is reported
				// instead of being selected.
				if (bookView.formulaSelectionMode) {
					((EditorSelectionView) bookView.selectionOverlay)
							.invalidate();
					return fireFormulaSelectionAdjusting(tmpCellRange, touchedCell);
				} else {
					SelectionRange tmp = new SelectionRange(tmpCellRange);
					// The active cell stays where it was if the new range still holds it;
					// otherwise it moves to the range's first cell.
					if (tmpCellRange.contains(activeCell.row, activeCell.col))
						tmp.setActiveCell(activeCell.row, activeCell.col);
					else
						tmp.setActiveCell(tmpCellRange.firstRow, tmpCellRange.firstCol);

					Object[] params = new Object[2];
					params[0] = touchedCell;
					params[1] = tmp;
					applySelection(params);
				}
			}
			// The handle drag consumes the scroll, so the sheet does not scroll under the finger.
			return true;
		}
		else {
			// Away from all handles, the drag is passed to handleSelectionDrag with the selection
			// and its bounds, and selection mode is turned off.
			handleSelectionDrag(e2, distanceX, distanceY, selection, rect);
			bookView.setSelectionEnabled(false);
		}
		return false;
	}

	/**
	 * Marks the drag as having changed the selection so that endSelectionDrag fires
	 * "selectionAdjusted" once.
	 */
	@Override
	protected final void applySelection(Object[] params) {
		super.applySelection(params);

		selectionAdjusted = true;
	}

	/**
	 * Reports a drag that reached cell (row, col) with the resulting range. While picking a
	 * reference, it repaints the overlay and sends a formula or chart event; otherwise it fires
	 * "selectionAdjusting" with the range wrapped as a SelectionRange. Both paths return true.
	 */
	@Override
	protected final boolean fireSelectionAdjusting(int col, int row,
			CellRange range) {
		CellRange cellRange = new CellRange(row, col, row, col);
		EditorBookView bookView = (EditorBookView) this.bookView;

		if (bookView.formulaSelectionMode) {
			EditorSelectionView selectionView = (EditorSelectionView) bookView.selectionOverlay;
			selectionView.invalidate();

			return fireFormulaSelectionAdjusting(range, cellRange);
		} else {
			Object[] params = new Object[2];
			params[0] = cellRange;
			params[1] = new SelectionRange(range);
			CVMutableEvent evt = CVMutableEvent.create(this, "selectionAdjusting", null, params);
			eventNotifier.fireEvent(evt);
		}
		return true;
	}

	/**
	 * Wraps the range in a CellPosition tagged with the workbook's sheet from
	 * AutoFitUtils.getSheetIndex and fires it with the touched cell. Chart data editing gets
	 * "chartDataSelectionAdjusting" and formula editing gets "formulaSelectionAdjusting"; it
	 * always returns true so callers can return its result.
	 */
	private boolean fireFormulaSelectionAdjusting(CellRange rng, CellRange cellRange) {
		CellPosition formulaRange = new CellPosition();
		formulaRange.setSheetName(AutoFitUtils.getSheetIndex(book.getWorkbook()));
		formulaRange.setBounds((CellRangeBase) rng);
		Object[] params = new Object[2];
		params[0] = cellRange;
		params[1] = formulaRange;
		EditorBookView bookView = (EditorBookView) this.bookView;

		if (bookView.isEditingChart()) {
			eventNotifier.fireEvent(CVMutableEvent.create(this,
					"chartDataSelectionAdjusting", null, params));
		} else {
			eventNotifier.fireEvent(CVMutableEvent.create(this,
					"formulaSelectionAdjusting", null, params));
		}

		return true;
	}

	/**
	 * Runs at the start of a selection drag. If the formula input has focus, the selection is
	 * visible and no reference is being picked, it switches into formula selection mode so the
	 * drag picks a reference. If the input has focus but the selection is hidden, it parses any
	 * "=" formula and commits the input. In every case that does not return early, it then records
	 * the anchor cell that onScroll grows the selection from.
	 */
	@Override
	protected final void saveSelectionAnchor(CalcViewerActivity activity) {
		CalcEditorActivity editor = (CalcEditorActivity) activity;
		boolean inviewingChartshape = false;

		if ((inviewingChartshape = ((EditorBookView) bookView).formulaSelectionMode)
				|| !editor.isFormulaInputFocused()
				|| !((EditorBookView) bookView).isSelectionVisible()) {
			;
		} else {
			((EditorBookView) bookView).setFormulaSelectionMode(true);
			inviewingChartshape = true;
		}

		if (editor.isFormulaInputFocused() && !inviewingChartshape) {

			String formula = editor.getFormulaInput().getText().toString();
			// Only text starting with "=" is parsed, so a plain value such as 12 is committed
			// without a check.
			if ((formula != null) && (formula.length() > 0) && (formula.charAt(0) == '=')) {
				try {
					getBook().getWorkbook().getCalcEngine().getParser()
							.parse(formula, getBook().getSheetIndex(), true);
				} catch (FormulaException e) {
					// The flag makes the next onSingleTapConfirmed or onDoubleTapEvent swallow its
					// event; returning here leaves the anchor from the previous drag in place.
					formulaError = true;
					((CalcEditorActivity) activity)
							.showFormulaToast(getResources()
									.getString(R.string.calc_msg_formula_invalid));
					return;
				}
			}

			// A formulaError left from an earlier failed parse, not yet cleared by a tap, also
			// blocks the commit.
			if (!formulaError) {
				ActionParams params = new ActionParams(2);
				// 선택한 셀의 정보를 유지할 것인지
				params.put("keepFocus", Boolean.TRUE);
				activity.getAction(R.id.calc_act_input_cell_data).action(
						params);
			}

		}

		boolean formulaMode = ((EditorBookView)bookView).formulaSelectionMode;

		// While picking a reference the drag grows from the reference area's first cell; otherwise
		// it grows from the active range's first cell.
		if (formulaMode){
			final EditorSelectionView selectionView = (EditorSelectionView) ((EditorBookView) bookView).selectionOverlay;
			selectionRange = selectionView.formulaArea;
			anchorRow = selectionRange.firstRow;
			anchorCol = selectionRange.firstCol;
		}
		else {
			anchorRow = book.getSelection().getActiveRange().firstRow;
			anchorCol = book.getSelection().getActiveRange().firstCol;
		}
	}

	/**
	 * Ends a selection drag. A pending auto fill is run toward the corner of the dragged range
	 * chosen below. During chart range picking, a touched shape stops chart editing and a
	 * non-empty reference area opens the range menu. Afterwards the anchor moves to the final
	 * selection, the book view is redrawn, and one "selectionAdjusted" event is fired if
	 * applySelection ran during the drag.
	 */
	@Override
	protected final void endSelectionDrag(MotionEvent e2, CalcViewerActivity activity) {
		EditorBookView bookView = (EditorBookView) this.bookView;
		if (bookView.autoFillMode && autoFillPending) {
			autoFillPending = false;
			// range is the selection as the drag left it, which holds both the source and the
			// cells dragged over.
			CellRange range = getBook().getSelection().getActiveRange();

			autoFillSource.getActiveRange();
			autoFillSource.getActiveRange();

			// bookView 와 좌표계를 맞추어 주는 작업을 함.
			int actScrX = (int) e2.getX();
			if (book.isRightToLeft()) {
				actScrX = getWidth() - (actScrX + 0);
			}

			// The release point is mirrored for right-to-left sheets as in onScroll before being
			// mapped to a cell.
			int col = bookView.viewModel.getColumnAt(sheetIndex, actScrX);
			int row = bookView.viewModel.getRowAt(sheetIndex, (int) e2.getY());

			int autoDestRow;
			short autoDestCol;
			// Picks the fill destination corner. In state 2 (sideways), a release at or left of
			// the source's first column gives (lastRow, firstCol), otherwise (lastRow, lastCol).
			// Vertically, a release at or above the source's first row gives (firstRow, lastCol),
			// otherwise the bottom-right corner. Example: source rows 1 to 2 in column 1, dragged
			// down to row 5: state 1, 5 > 1, so the destination is (5, 1).
			if (autoFillState == 2) {
				if (col <= autoFillSource.getActiveRange().firstCol) {
					autoDestRow = range.lastRow;
					autoDestCol = range.firstCol;
				} else {
					autoDestRow = range.lastRow;
					autoDestCol = range.lastCol;
				}
			} else if (row <= autoFillSource.getActiveRange().firstRow) {
				autoDestRow = range.firstRow;
				autoDestCol = range.lastCol;
			} else {
				autoDestRow = range.lastRow;
				autoDestCol = range.lastCol;
			}

			// On success the filled selection becomes the next source, the fill direction resets
			// and the undo/redo state is refreshed; on failure the pre-drag selection is put back.
			if (CellEditActions.autoFillRange(autoDestRow, autoDestCol,
					autoFillSource, (CalcEditorActivity) activity)) {
				autoFillSource = book.getSelection();
				autoFillState = 0;
				AutoFillHelper.updateUndoRedo((CalcEditorActivity) getContext());
			} else {
				book.setSelection(autoFillSource); // 원래 선택영역으로 복원
			}
		}
		else {
			final CellRange curSel = ((EditorSelectionView) bookView.selectionOverlay).formulaArea;
			// Chart range picking reacts only to a plain drag, not to a fling or a pinch.
			if (bookView.formulaSelectionMode && bookView.isEditingChart()
					&& !flinging && !this.bookView.scaling) {
				IShape shape = selectedShape;
				if (shape != null){
					((EditorBookView)this.bookView).setCurrentEditingChartShape(null);
				}
				else if (curSel.isEmpty() == false) {
					notifyLongPress(e2);
				}
			}
		}
		// Clears the fling flag for the next gesture.
		flinging = false;

		// The next drag grows from the top-left of the final selection, even if
		// saveSelectionAnchor is not called again.
		anchorRow = book.getSelection().getActiveRange().firstRow;
		anchorCol = book.getSelection().getActiveRange().firstCol;

		this.bookView.invalidate();

		if (selectionAdjusted) {
		    CVMutableEvent evt = CVMutableEvent.create(this, "selectionAdjusted", null, null);
		    eventNotifier.fireEvent(evt);
			selectionAdjusted = false;
		}
	}

    /**
     * Opens the menu for the reference being picked by sending menu request 32 with the press
     * point and the current formulaArea to the input action handler.
     */
    private void notifyLongPress(MotionEvent e) {
        final CalcEditorActivity activity = (CalcEditorActivity) getContext();
        final EditorSelectionView selectionView = (EditorSelectionView) ((EditorBookView) bookView).selectionOverlay;
        CellPosition curSel = selectionView.formulaArea;
        ActionParams params = new ActionParams();
        params.put("pressedX", Integer.valueOf((int) e.getX()));
        params.put("pressedY", Integer.valueOf((int) e.getY()));
        params.put("currentRange", curSel);
        activity.getInputActionHandler().dispatchMenuRequest(32, params);
    }

	/**
	 * Every touch first closes the auto filter list and any open input handler popup; returning
	 * true claims the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		super.onDown(e);
		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		activity.setAutoFilterListViewVisible(false);
		activity.getInputActionHandler().dismiss();
		return true;
	}


    /**
     * Confirms a single tap. A pending formula error swallows it, viewer mode toggles full screen,
     * and a tap on a shape ends after the comment check. Otherwise the sheet takes focus and the
     * action bar is shown. The first tap on an unselected cell only arms singleTapPending. A tap
     * inside the selection finds the flag already set by onSingleTapUp (which runs first) and
     * opens cell menu request 2.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (formulaError) {
            formulaError = false;
            return false;
        }

        CalcEditorActivity activity = (CalcEditorActivity) getContext();

        SelectionRange selection = book.getSelection();

        if (viewerMode) {
            activity.getAction(R.id.calc_menu_full_screen).action(null);
            return false;
        }

        if(activity.freeDrawing) {
            return false;
        }

        if (!activity.isLoadComplete() || activity.isOutOfMemoryViewMode()) {
            return false;
        }

        int spreadsheetRow = this.bookView.viewModel.getRowAt(this.sheetIndex, (int)this.touchY);
        int col = this.bookView.viewModel.getColumnAt(this.sheetIndex, (int) this.touchX);

        IShape shape = selectedShape;

        // Comment boxes are handled before the shape check below, which ends the tap for any
        // touched shape.
        showCommentDialog(activity, e);

        if (shape != null) {
            return true;
        }


        if (!((EditorBookView) bookView).formulaSelectionMode) {
            activity.focusToBookView();
        }

        if (activity.getActionbarManager().getActionbarVisibility() != android.view.View.VISIBLE) {
            activity.getActionbarManager().showActionbar();
        }

        if (!singleTapPending) {
            singleTapPending = true;
            return false;
        }

        EditorBookView bookView = activity.getEditorBookView();
        if (bookView == null) {
            return false;
        }

		// The cell menu is offered only outside reference picking and only for taps within the
		// selection.
		if (!bookView.formulaSelectionMode
			&& selection.contains(spreadsheetRow, col)) {
			ActionParams params = new ActionParams();
			params.put("pressedX", Integer.valueOf((int) e.getX()));
			params.put("pressedY", Integer.valueOf((int) e.getY()));
			activity.getInputActionHandler().dispatchMenuRequest(2, params);
		}
        return true;
    }
	
	/**
	 * Handles the finger lifting after a tap. Viewer mode opens the filter list. A tap on a cell
	 * leaves auto fill mode, applies the sheet protection rules, then either keeps the selection
	 * and arms singleTapPending, reopens the chart range menu, or moves the selection or reference
	 * to the tapped cell. A tap on a shape opens the auto filter list for filter buttons, or
	 * otherwise puts the shape into a tracker, and commits any formula input.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (viewerMode) {
			return openFilterList(e);
		}

		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		if ((activity.freeDrawing) || formulaError) {
			// ignore tapup when formula failed.
			return false;
		}

		IShape shape = selectedShape;
		if (((CalcEditorActivity) getContext()).freeDrawing || (shape == null)) {

			if (((EditorBookView) bookView).autoFillMode) {
				((EditorBookView) bookView).setAutoFillMode(false);
			}

			SelectionRange selection = book.getSelection();
			int spreadsheetRow = bookView.viewModel.getRowAt(sheetIndex, (int) touchY);
			int col = bookView.viewModel.getColumnAt(sheetIndex, (int) touchX);

			activity.setAutoFilterListViewVisible(false);
			if (shape == null) {
				// On a protected sheet, a tap is refused when permission 16384 is not allowed, or
				// when 1024 is not allowed and the tapped cell's format is hidden-locked; a
				// refusal also clears singleTapPending.
				SheetProtection protection = book.protection;
				if (protection != null && protection.isProtected()) {
					if (!protection.isAllowed(16384)) {
						singleTapPending = false;
						return false;
					} else if (!protection.isAllowed(1024)) {
						if (book.getCellFormat(spreadsheetRow, col).isHiddenLocked()) {
							singleTapPending = false;
							return false;
						}
					}
				}
			}

			// Cleared for cell taps; onDoubleTapEvent reads it to treat a second tap on a shape as
			// a single tap.
			shapeTouched = false;

			CellRange range = selection.getActiveRange();
			// True only when the active range covers the sheet from (0, 0) to the sheet's last row
			// and last column.
			boolean wholeSelected = (range.firstCol == 0) && (range.firstRow == 0)
					&& (book.getLimits().getMaxCol() == range.lastCol)
					&& (book.getLimits().getMaxRow() == range.lastRow);

			EditorBookView bookView = (EditorBookView) this.bookView;
			final EditorSelectionView selectionView = (EditorSelectionView) bookView.selectionOverlay;
			final CellRange curSel = selectionView.formulaArea;

			// A tap inside a normal selection keeps it unchanged and shows the selection, so
			// onSingleTapConfirmed opens the cell menu.
			if (selection.contains(spreadsheetRow, col)
				&& !bookView.formulaSelectionMode
				&& !wholeSelected) {
				singleTapPending = true;
				bookView.notifySelectionVisibility(true);
			}
			else if (bookView.formulaSelectionMode && bookView.isEditingChart()
				&& selectionRange.getSheet() == ((Workbook2) bookView.getCalcDocument()).getActiveSheetIndex()
				&& curSel.containsCell(spreadsheetRow, col)
				&& !flinging && !bookView.scaling) {
				// long pressed as a focus when click same range again
				singleTapPending = true;
				// A second tap inside the chart's reference area on the same sheet reopens the
				// range menu instead of starting a new reference.
				if(!bookView.isSelectionVisible()){
					bookView.notifySelectionVisibility(true);
				}

				notifyLongPress(e);
			} else {
				// Any other tap moves things to the tapped cell and makes this pane the active
				// pane.
				singleTapPending = false;
				getBook().activePane = (short) (getIndex());
				bookView.setSelectionEnabled(false);

				if (bookView.viewModel.isAvailable()) {
					// While picking, the tapped cell becomes the whole reference, sent as
					// "chartDataSelection" or "formulaSelection".
					if (bookView.formulaSelectionMode) {
						selectionRange.setSheetName(AutoFitUtils.getSheetIndex(book.getWorkbook()));
						selectionRange.setBounds(spreadsheetRow, col, spreadsheetRow, col);
						Object[] params = new Object[2];
						params[0] = new CellRange(spreadsheetRow, col,
								spreadsheetRow, col);
						params[1] = selectionRange;

						if (bookView.isEditingChart()) {
							eventNotifier.fireEvent(CVMutableEvent.create(this,
									"chartDataSelection", null, params));
						} else {
							eventNotifier.fireEvent(CVMutableEvent.create(this,
									"formulaSelection", null, params));
						}
					} else if (wholeSelected) {
						// With the whole sheet selected, only the active cell moves, so the
						// whole-sheet selection stays.
						selection.setActiveCell(spreadsheetRow, col);
					} else if (selection.contains(spreadsheetRow, col)) {
						// Inside a multi-cell selection, a copy with a moved active cell replaces
						// the selection; a tap on the active cell itself changes nothing.
						if ((spreadsheetRow != selection.getActiveRow())
								|| (col != selection.getActiveCol())) {
							SelectionRange copy = selection.copy();
							copy.setActiveCell(spreadsheetRow, col);

							book.setSelection(copy);
						}
					} else {
						try {
							// Elsewhere the tapped cell becomes the single selected cell; a
							// failure is only logged.
							book.setActiveCell(spreadsheetRow, col);
						} catch (Exception e1) {
							TFLog.error(TFLog.Category.CALC, e1.getMessage(), e1);
						}
					}
				}
			}
		} else {
			// Shape taps are acted on only while no shape is already being tracked.
			if (this.bookView.getTrackedTarget() == null) {
				if (shape instanceof CVHostControlShape) {
					if (!activity.isFormulaInputFocused()) {
						Object control = ((CVHostControlShape) shape).getHostControl();
						if (control != null && control instanceof AutoFilterItem) {
							AutoFilterItem filterItem = (AutoFilterItem) control;
							// Places the filter list under the button's column: left and width
							// come from the filter range's last column (left 100 and next left 180
							// give width 80), and top is the top of the row below the tapped row.
							int left = bookView.viewModel.getColumnLeft(filterItem.getRange().lastCol);
							int width = bookView.viewModel.getColumnLeft(filterItem.getRange().lastCol + 1) - left;
							int row = bookView.viewModel.getRowAt(sheetIndex, (int) e.getY());
							int top = bookView.viewModel.getRowTop(row + 1);
							if (activity.isLoadComplete() && !activity.isOutOfMemoryViewMode()) {
								// The click sound is played by hand on the AudioManager, since the
								// tap is handled here rather than by a view click.
								setSoundEffectsEnabled(true);
								((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
								activity.visibleAutoFilterListView(shape, filterItem, left, top, width);
							}
							return true;
						}
					}
				} else {
					activity.setAutoFilterListViewVisible(false);
				}

				SheetProtection protection = activity.getBook().getActiveSheet().protection;
				// Shapes can be picked on an unprotected sheet or when permission 1 is allowed.
				if (protection == null || !protection.isProtected() || protection.isAllowed(1)) {
					// Frozen panes use the book view's freezePaneTracker, which handleShapeTouch
					// drives; otherwise this view's tracker takes the shape and shapeTouched is
					// set.
					if (book.hasFreezePanes()) {
						ShapeList shapes = new ShapeRange();
						shapes.addShape(selectedShape);
						((EditorBookView) getBookView()).freezePaneTracker.setTarget(shapes);
					} else {
						ShapeList shapes = new ShapeRange();
						shapes.addShape(selectedShape);
						tracker.setTarget(shapes);
						shapeTouched = true;
					}
				}
			}

			// Moving from cell entry to a shape commits the input, this time without keeping focus
			// on the cell.
			if (activity.isFormulaInputFocused()) {
				ActionParams params = new ActionParams(2);
				params.put("keepFocus", Boolean.FALSE);
				activity.getAction(R.id.calc_act_input_cell_data).action(params);
			}
		}
		return true;
	}

	/**
	 * Receives every event of a double tap. Over a cell it waits for the final up or cancel, then
	 * commits the drag range as the selection. It starts cell editing when the tap was quick and
	 * on dragRange's first cell, or when the cell is merged and inside the drag range; otherwise
	 * it hands focus to the book view. A double tap on a shape puts it into the tracker.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (viewerMode) {
			return super.onDoubleTapEvent(e);
		}

		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		if ((activity.freeDrawing) || (activity.getSelectedShapes() != null))
			return false;

		int action = e.getAction();
		int scrX = (int) e.getX();
		int actScrX = scrX;
		int actScrY = (int) e.getY();
		// Right-to-left sheets mirror x as in onScroll.
		if (book.isRightToLeft()) {
			actScrX = getWidth() - (scrX + 0);
		}

		int col = bookView.viewModel.getColumnAt(sheetIndex,
				actScrX);
		int spreadsheetRow = bookView.viewModel.getRowAt(sheetIndex,
				actScrY);

		IShape shape = selectedShape;
		if (shape == null) {
			SheetProtection protection = book.protection;
			// On a protected sheet, the double tap is refused when permission 16384 is not
			// allowed, or when 1024 is allowed and the cell's format is hidden-locked.
			if (protection != null) {
				if ( protection.isProtected()) {
					if (!protection.isAllowed(16384))
						return false;
					if (protection.isAllowed(1024)) {
						if (book.getCellFormat(spreadsheetRow, col).isHiddenLocked()) {
							return false;
						}
					}
				}
			}

			syncDragRange();
			if ((action == MotionEvent.ACTION_UP)
					|| (action == MotionEvent.ACTION_CANCEL)) {

				// A second tap after a shape was picked by onSingleTapUp is handled as another
				// single tap.
				if (action == MotionEvent.ACTION_UP && shapeTouched) {
					onSingleTapUp(e);
					return false;
				}
				// A pending formula parse error swallows this double tap and is cleared.
				if (formulaError) {
					formulaError = false;
					return false;
				}
				setLongPressEnabled(true);
				final SelectionRange selection = book.getSelection().copy();
				final CellRange tmp = dragRange;
				// The normalized dragRangeAlt gives the new range bounds (first not after last),
				// while dragRange's first cell becomes the active cell.
				CellRange selectionTmp = dragRangeAlt;
				selectionTmp.normalize();

				if (!((EditorBookView) bookView).formulaSelectionMode) {
					selection.setActiveCell(tmp.firstRow, tmp.firstCol);
					selection.setRange(new CellRange(selectionTmp.firstRow, selectionTmp.firstCol,
							selectionTmp.lastRow, selectionTmp.lastCol), false);
					book.setSelection(selection);

					// Example: down and up within 300 ms on the cell at dragRange's first row and
					// column starts editing; a slower or moved tap starts it only on a merged cell
					// inside dragRange.
					if (((e.getEventTime() - e.getDownTime() < 500) && (col == dragRange.firstCol) && (spreadsheetRow == dragRange.firstRow))
							|| (dragRange.containsCell(spreadsheetRow, col) && (book.mergedCells
									.indexOf(spreadsheetRow, col) >= 0))
									) {
						eventNotifier.fireEvent(CVMutableEvent.create(this,
								"editStarted", null, selection));

					} else {
						activity.focusToBookView();
					}
				}
			}
		} else {
			ShapeList map = new ShapeRange();
			map.addShape(shape);
			tracker.setTarget(map);
		}

		return true;
	}

	/**
	 * In the editor, a long press with no shapes selected is handled as a tap on the cell; a
	 * NullPointerException from it is caught and printed.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (((CalcEditorActivity) getContext()).freeDrawing
				|| viewerMode) {

			return;
		}
		
		try {
			if (((CalcEditorActivity) getContext()).getSelectedShapes() == null)
				handleTapOnCell(e);
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Re-fits the tracker to the activity's selected shapes when one is tracked, resizes the
	 * renderer to this pane and redraws; the zoom events call it.
	 */
	@Override
	protected final void refreshSelectionShapes() {
		if (tracker.getTarget() != null) {
			tracker.updateTracker(((CalcViewerActivity) getContext())
					.getSelectedShapes());
		}
		bookView.renderer.setSize(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * Reacts to a document or view property change by name and returns true when it handled the
	 * name. "sheetFrozen" is tested before the availability guard, so it is handled even when the
	 * view model is not ready. A primary pane whose view model is not available refuses every
	 * other name with false, and names not listed also give false.
	 */
	@Override
	protected final boolean handlePropertyChange(String propertyName,
			PropertyChangeEvent event) {
		if (("sheetFrozen").equals(propertyName)) {
			bookView.renderer.setSize(getWidth(), getHeight());

			if (tracker.getTarget() != null) {
				tracker.updateTracker((ShapeList) tracker.getTarget());
			}
			invalidate();
			invalidate();
		} else if ((primary) && (!bookView.viewModel.isAvailable())) {
			return false;
		} else if ("movedBy".equals(propertyName) || "x".equals(propertyName)
				|| "y".equals(propertyName) || "rowTop".equals(propertyName)
				|| "colLeft".equals(propertyName)) {
			// Scrolls and moves are handled only by non-primary panes, which resize and re-fit the
			// tracker.
			if (!primary) {
				bookView.renderer.setSize(getWidth(), getHeight());
				if (tracker.getTarget() != null) {
					tracker.updateTracker((ShapeList) tracker.getTarget());
				}
				invalidate();
			}
		} else if ("sizeChanged".equals(propertyName) || "autofit".equals(propertyName)) {
			invalidate();
			bookView.renderer.setSize(getWidth(), getHeight());

			invalidate();
			invalidate();
			if (tracker.getTarget() != null) {
				tracker.updateTracker((ShapeList) tracker.getTarget());
			}
			invalidate();
		} else if ("pivotZoomStarted".equals(propertyName)) {
			((ShapeSelectionTracker)tracker).resetTracking();
		} else if ("zoom".equals(propertyName)
				|| "pivotZoomAdjusted".equals(propertyName)) {
			((Float) event.getNewValue()).floatValue();
			// After a zoom the tracker is re-fitted through refreshSelectionShapes and again after
			// the redraw.
			refreshSelectionShapes();
			invalidate();
			invalidate();
			if (tracker.getTarget() != null) {
				tracker.updateTracker((ShapeList) tracker.getTarget());
			}
		} else if ("pivotZoomAdjusting".equals(propertyName)) {
			invalidate();
			((Float) event.getNewValue()).floatValue();
			refreshSelectionShapes();
		} else if ("cellData".equals(propertyName)
				|| "cellDataShifted".equals(propertyName)
				|| "cellFormat".equals(propertyName)
				|| "merge".equals(propertyName)) {
			invalidate();
			
			bookView.renderer.setSize(getWidth(), getHeight());
			invalidate();
			// Charts whose source ranges overlap the changed cells are redrawn.
			updateChartReferences(event, propertyName);
			invalidate();
		} else if ("activeSheet".equals(propertyName)) {
			// On a sheet switch, the selection is marked stale and the book view is laid out
			// again. Then the shown selection is synced: if the new sheet has selected shapes, the
			// cell selection is hidden and the shapes are handed to the activity. Otherwise,
			// unless drawing or inserting a shape, the shapes are cleared and the cell selection
			// is shown. Last, "sheetComplete" is fired and the event recycled.
			selectionDirty = true;

			invalidate();

			bookView.renderer.setSize(getWidth(), getHeight());
			invalidate();
			invalidate();

			ShapeList tmpList = book.getShapes();
			// The cast expects the book's shape list to be a ShapeRange.
			ShapeRange selectedShapes = ((ShapeRange) tmpList)
					.getSelectedShapes();
			CalcEditorActivity editorActivity = (CalcEditorActivity) getContext();

			if (book.hasFreezePanes()) {
				((EditorBookView) getBookView()).relayout();
			} else {
				((EditorBookView) getBookView()).relayout();
			}

			if (selectedShapes.getShapeCount() > 0) {
				getBookView().notifySelectionVisibility(false);

				editorActivity.setSelectedShapes(selectedShapes);
			} else if (!editorActivity.freeDrawing
					&& !editorActivity.isInsertingShape()) {
				editorActivity.setSelectedShapes(null);
				getBookView().notifySelectionVisibility(true);
			} else {
				getBookView().notifySelectionVisibility(false);
			}

			editorActivity.refreshActionbar();
			invalidate();

			CVMutableEvent sheetCompleteEvent = CVMutableEvent.create(this, "sheetComplete", null, getBook());
			eventNotifier.fireEvent(sheetCompleteEvent);
			sheetCompleteEvent.recycle();

		} else if ("selction".equals(propertyName)) {
			// Marks the selection as stale so that it is read again.
			selectionDirty = true;
		} else if("cellContent".equals(propertyName) || "cellDataCopyPasted".equals(propertyName) ||
	            "cellDataCutPasted".equals(propertyName) || "clearCopy".equals(propertyName) || "recalced".equals(propertyName)){
			bookView.renderer.setSize(getWidth(), getHeight());
			invalidate();
			updateChartReferences(event, propertyName);
			invalidate();
		} else if ("hiddenAttributeChanged".equals(propertyName) ||
		    "autofit".equals(propertyName)) {
			bookView.renderer.setSize(getWidth(), getHeight());
			invalidate();
			invalidate();
		 } else if ("shapeSelection".equals(propertyName)) {
			invalidate();
		} else if ("shapeListChanged".equals(propertyName)) {
			IShape s = (IShape) event.getOldValue();
			if (s != null)
				invalidate();
			invalidate();
		} else if ("shapeProperties".equals(propertyName)) {
			invalidate();
			invalidate();
		} else if ("shapeBounds".equals(propertyName)
				|| "shapeRotation".equals(propertyName)
				|| "shapeFlipChanged".equals(propertyName)) {
			invalidate();
			invalidate();
		} else if ("viewerMode".equals(propertyName)) {
			// setPendingRedraw is passed the inverse of the new viewerMode.
			boolean v = (Boolean) event.getNewValue();
			if (viewerMode != v) {
				viewerMode = v;
			}
			setPendingRedraw(!viewerMode);
		} else if ("viewCurrentSheetRightToLeft".equals(propertyName)) {
			invalidate();
		} else if ("sheetLoaded".equals(propertyName)) {
			// Only the pane showing the loaded sheet redraws.
			Integer i = (Integer) event.getNewValue();
			if (book.getSheetIndex() == i
					.intValue()) {
				invalidate();
				invalidate();
			}
		} else if ("appStoped".equals(propertyName)) {
			invalidate();
			invalidate();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 변경된 셀 범위를 참조하는 차트를 다시 그리도록 표시한다.
	 *
	 * @param event
	 * @param propertyName
	 */
	private void updateChartReferences(PropertyChangeEvent event,
			String propertyName) {
		// Finds the cells changed by the event and redraws this pane if any chart's source range
		// overlaps them. For "cellData" and "cellContent" the changed cells are the current
		// selection. Otherwise they come from the event's new value: a CellRange array, a
		// RangeGroupList, a CellRangeChange, or a CutPasteRange, which contributes both its source
		// and target. A null value returns at once, and any other type matches no chart.
		CellRange[] constCds = null;
		RangeGroup[] affectedRgs = null;
		if (propertyName.equals("cellData") || propertyName.equals("cellContent")) {
			affectedRgs = new RangeGroup[] {book.getSelection().toRangeGroup(book.getSheetIndex())};

		}
		else {
		    Object extra = event.getNewValue();
		    if(extra == null)
		        return;
		    else if (extra instanceof CellRange[])
		        constCds = (CellRange[]) extra;
		    else if (extra instanceof com.tf.calc.doc.RangeGroupList) {
		        List list = ((com.tf.calc.doc.RangeGroupList)extra).groups;
		        affectedRgs = (RangeGroup[]) list.toArray(new RangeGroup[list.size()]);
		    }
		    else if (extra instanceof com.tf.calc.doc.CellRangeChange){
		    	constCds = new CellRange[] {((com.tf.calc.doc.CellRangeChange)extra).range};
		    }
		    else if (extra instanceof com.tf.calc.doc.formula.calculation.CutPasteRange) {
		        constCds = new CellRange[] {((com.tf.calc.doc.formula.calculation.CutPasteRange)extra).sourceRange
		        		,((com.tf.calc.doc.formula.calculation.CutPasteRange)extra).targetRange};
		    }
		}

		// Only shapes hosting an ActiveCellEdit control are checked, through the source ranges
		// ChartDocUtils reports; a chart without source ranges is skipped.
		ShapeList csl = this.book.getShapes();
		for(int i=0; i<csl.getShapeCount(); i++){
			IShape sh = csl.getShape(i);
			if (sh instanceof CVHostControlShape && ((CVHostControlShape)sh).getHostControl() != null && ((CVHostControlShape)sh).getHostControl() instanceof com.tf.cvcalc.doc.ActiveCellEdit){
				com.tf.cvcalc.doc.ActiveCellEdit chartCtrl = (com.tf.cvcalc.doc.ActiveCellEdit)((CVHostControlShape)sh).getHostControl();
				RangeGroup rng = com.tf.chart.doc.util.ChartDocUtils.getSourceRanges(chartCtrl);
				if(rng == null) continue;
				boolean matches = false;
				// A range group matches when it is on the chart's sheet and any of its ranges
				// overlaps the chart's sources; the first match ends the search.
				if (affectedRgs != null) {
		            int j = affectedRgs.length-1;

		            for (; j >= 0; j--) {
		                RangeGroup rg = affectedRgs[j];
		                boolean matched = false;
		                if(rg != null && rg.sheet == rng.sheet) {
		                    Iterator<CellRange> iter = rg.iterator();
		                    while (iter.hasNext()) {
		                        CellRange range = iter.next();
		                        if(rng.overlaps(range)) {
		                            matched = true;
		                            break;
		                        }
		                    }
		                }
		                if(matched) {
		                    matches = true;
		                    break;
		                }
		            }
		        }
		        else if (constCds != null) {
		            // Plain cell ranges carry no sheet, so they are matched on overlap alone.
		            for (CellRange cd : constCds) {
		                if(rng.overlaps(cd)) {
		                    matches = true;
		                    break;
		                }
		            }
		        }
		        // A match redraws the whole pane, once for each matching chart.
		        if(matches) {
		            invalidate();
		        }
			}
		}
	}

	/**
	 * Decides whether a touch goes to shape tracking; a false result lets cell handling take it.
	 * With frozen panes, a copy of the event is moved into whole-sheet coordinates for this pane
	 * and passed with the original to the freezePaneTracker. Otherwise the view's own tracker is
	 * used. With no shape tracked, the touched shape is looked up and the tracker takes the touch
	 * only if it has a target and the shape is not an auto filter button. While a shape is
	 * tracked, moves always go to the tracker.
	 */
	@Override
	protected final boolean handleShapeTouch(MotionEvent e) {
		if (viewerMode) return false;

		if (((CalcEditorActivity) getContext()).freeDrawing) {
			return false;
		}

		if (book.hasFreezePanes()) {
			// MotionEvent.obtain makes a new event, so moving its location leaves the original e
			// unchanged.
			MotionEvent pretender = MotionEvent.obtain(e);

			int offsetX = bookView.viewModel.freezeX;
			int offsetY = bookView.viewModel.freezeY;

			if (book.isRightToLeft()) {
				// In right-to-left sheets the frozen columns sit on the right, so the x offset
				// becomes the width left after the frozen part and the row header: width 1000,
				// freezeX 200 and header 40 give 760.
				offsetX = (getBookView().getWidth()-offsetX)-getBookView().getRowHeaderWidth();

				// Adds the freeze offsets according to the pane index; with right-to-left, panes 0
				// and 2 shift x, panes 2 and 3 shift y, and pane 1 is unchanged.
				switch (getIndex()) {
				case 0:
					pretender.setLocation(pretender.getX() + offsetX,
							pretender.getY());
					break;
				case 1:
					break;
				case 2:
					pretender.setLocation(pretender.getX() + offsetX,
							pretender.getY() + offsetY);
					break;
				case 3:
					pretender.setLocation(pretender.getX(), pretender.getY()
							+ offsetY);
					break;
				}

			} else {
				// Left to right, panes 1 and 3 shift x and panes 2 and 3 shift y, so pane 3 (both
				// bits) gets (x + freezeX, y + freezeY).
				switch (getIndex()) {
				case 0:
					break;
				case 1:
					pretender.setLocation(pretender.getX() + offsetX,
							pretender.getY());
					break;
				case 2:
					pretender.setLocation(pretender.getX(), pretender.getY()
							+ offsetY);
					break;
				case 3:
					pretender.setLocation(pretender.getX() + offsetX,
							pretender.getY() + offsetY);
					break;
				}
			}

			FreezePaneTracker pTracker = ((EditorBookView) getBookView()).freezePaneTracker;
			if( pTracker != null ) {
				// Auto filter buttons are left to onSingleTapUp, which opens their list.
				if(this.bookView.getTrackedTarget() == null) {
					selectedShape = findShapeAt((int)e.getX(), (int)e.getY());
					if (pTracker.getTargetShape() == null) {
						return false;
					} else{
						if(selectedShape != null){
							if (!(selectedShape instanceof CVHostControlShape) || !(((CVHostControlShape)selectedShape).getHostControl() instanceof AutoFilterItem)) {
								pTracker.handleTouch(pretender, e);
								return true;
							}}
					}
				} else {
					// During a move over a shape, tracker drawing is turned off and the touch goes
					// straight to the pane tracker.
					if(selectedShape != null && e.getAction() == MotionEvent.ACTION_MOVE){
						((EditorBookView) getBookView()).setEnableDrawTracker(false);
						pTracker.handleTouch(pretender, e);
						return true;
					}

					// If the tracker handles the touch, its target becomes the selected shape. If
					// not, a pending long press is consumed, and otherwise the selection is
					// dropped so the touch falls to cell handling.
					if (pTracker.handleTouch(pretender, e)) {
						((EditorBookView) getBookView()).setEnableDrawTracker(true);
						selectedShape = pTracker.getTargetShape();
						return true;
					} else {
						((EditorBookView) getBookView()).setEnableDrawTracker(true);
						if (tracker instanceof ShapeSelectionTracker && ((ShapeSelectionTracker)tracker).longPressed) {
							((ShapeSelectionTracker)tracker).longPressed = false;
							return true;
						}
						 selectedShape = null;
					}
				}
			} else {
				return super.handleShapeTouch(e);
			}
		} else {
			// Without frozen panes the same rules apply, using the view's own tracker and the
			// untranslated event.
			if(this.bookView.getTrackedTarget() == null) {
				selectedShape = findShapeAt((int)e.getX(), (int)e.getY());

				Object v = tracker.getTarget();
				if (v == null) {
					return false;
				} else{
					if(selectedShape != null){
						if (!(selectedShape instanceof CVHostControlShape) || !(((CVHostControlShape)selectedShape).getHostControl() instanceof AutoFilterItem)) {
							tracker.onTouch(this, e);
							return true;
						}}
				}
			} else {
				if(selectedShape != null && e.getAction() == MotionEvent.ACTION_MOVE){
					tracker.onTouch(this, e);
					return true;
				}

				if (tracker.onTouch(this, e)) {
					selectedShape = (IShape) tracker.getTarget();
					return true;
				} else {
					if (((ShapeSelectionTracker)tracker).longPressed) {
						((ShapeSelectionTracker)tracker).longPressed = false;
						return true;
					}
					 selectedShape = null;
				}
			}
		}

		// Reaching here lets the touch go on to the cell gesture handlers.
		return false;
	}

	/**
	 * A tap on a comment's box opens the comment menu (edit, delete, show or hide it) for the
	 * comment's cell, which becomes the active cell as the menu acts on it: comments get no
	 * context menu of their own (the context menus leave out shapes that belong to a cell).
	 */
	private void showCommentDialog(CalcEditorActivity activity, MotionEvent e) {
		IShape hit = findShapeAt((int) e.getX(), (int) e.getY());
		if (hit == null || book == null) {
			return;
		}
		// Comments are matched to the hit shape by identity, and the first match wins.
		for (CalcCell comment : book.getComments()) {
			if (comment.shape == hit) {
				book.setSelection(new SelectionRange(new CellRange(comment.row, comment.col, comment.row, comment.col)));
				activity.getAction(R.id.calc_act_manage_comment).action(null);
				return;
			}
		}
	}
}
