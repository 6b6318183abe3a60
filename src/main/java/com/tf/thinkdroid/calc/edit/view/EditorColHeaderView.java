/*
 * Column header strip for the spreadsheet editor. It turns touches on the header into column
 * selections, column-width drags, double-tap autofit and context-menu requests, and reports them
 * through property-change events. A gesture runs down, move, up: onTouchDown decides whether the
 * press resizes (a column border lies under the finger) or selects. It then fills the shared
 * selectionRange or autofitRange and sets flags such as resizingColumn, canMoveSelection and
 * canDragSelection, which onTouchMove and onTouchUp read. Width changes are recorded as
 * ColWidthResizeEdit undo entries, and sheet property events toggle viewer mode or trigger a
 * relayout.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.tf.base.DebugLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeBase;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ColHeaderView;
import com.tf.thinkdroid.calc.view.CloneAutoFitter;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.app.ActionParams;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.beans.PropertyChangeEvent;

/**
 * This class represents the view for column headers in sheet.
 * 
 */
public class EditorColHeaderView extends ColHeaderView {

    /**
     * The (cached) reference to the book view which contains this view.
     */
    private EditorBookView bookView;
    
    /**
     * Set only from "viewerMode" sheet property events in onSheetPropertyChanged; while true, the
     * down, move and up handlers return false without touching selection or widths.
     */
    protected boolean viewerMode;

    /**
     * Constructs instance with given parameters.
     * 
     * 
     * @param bookView
     *          the book view which contains this view
     * @param context
     *          {@link Context} instance
     * @param headerType
     *          header type passed to the base view
     */
    public EditorColHeaderView(EditorBookView bookView, Context context, int headerType) {
        super(context, headerType);
        this.bookView = bookView;
        Resources resources = getResources();
        // Header colours come from editor-specific resources, overriding the background, text,
        // grid-line and selection colours of the base view.
        setBackgroundColor(resources.getColor(R.color.calc_editor_header_color_background));
        textPaint.setColor(resources.getColor(R.color.calc_editor_header_color_text));
        linePaint.setColor(resources.getColor(R.color.calc_editor_header_color_line));
        selectionPaint.setColor(resources.getColor(R.color.calc_editor_header_color_selection));
    }

    @Override
    public final boolean getViewerMode() {
    	return viewerMode;
    }
    /**
     * Draw the selection rect, unless in viewer mode or while a chart is edited.
     */
    @Override
    protected final void drawSelectionRect(Canvas canvas, int startIndex, int endIndex, int width, Paint selectionPaint) {
        // This reads the book view's viewerMode, not this header's own field, so the two can
        // differ until a "viewerMode" property event reaches this view.
        if (!bookView.viewerMode && !bookView.isEditingChart()) {
            super.drawSelectionRect(canvas, startIndex, endIndex, width, selectionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored entirely in out-of-memory view mode or while free drawing; the
		// second check casts the context to CalcEditorActivity.
		if (((CalcViewerActivity) getContext()).isOutOfMemoryViewMode() || ((CalcEditorActivity)getContext()).freeDrawing) {
            return false;
        }
        int action = event.getAction();
        // Moves always go to this class's onTouchMove, and an up goes straight to onTouchUp only
        // in formula selection mode; other actions fall through to the base class handler.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                return onTouchMove(event);
            case MotionEvent.ACTION_UP:
                if(bookView.formulaSelectionMode) {
                    return onTouchUp(event);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    @SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE")
    @Override
    protected final boolean onTouchDown(MotionEvent event) {
    	if (DebugLog.isDebug()) {
			Log.i("Calcdroid", "Show Context Menu Location RawX : " + (int)event.getRawX() + " RawY : " + (int)event.getRawY());
    	}	
    	if (viewerMode) {
        	return false;
        }
        CalcEditorActivity activity = (CalcEditorActivity) getContext();
        EditorBookView book = (EditorBookView) viewport.bookView;
        // x = the handling x index by rtl
        int x = (int) event.getX();
        if (bookView.getWorkbook().isRightToLeft()) {
            x = getWidth() - (x + 0);
        }
        SheetModel sheet = viewport.sheet;
        SelectionRange selection = sheet.getSelection();
        CellRange range = selection.getActiveRange();
        int index = viewport.getColumnAt(headerType, x);
        resizingColumn = false;
        // index is the column under the finger, while targetIndex is the column whose border is
        // under it, or -1; a border hit makes this gesture a resize.
        int targetIndex = viewport.getResizeIndexAt(headerType, x);
        if (targetIndex != -1) {
            resizingColumn = true;
        }
        
        hadSelectedShapes = false;
        if (!resizingColumn) {
            // Touching the header clears any shape selection.
            ShapeList shapeList = activity.getSelectedShapes();
            if (shapeList != null && shapeList.getShapeCount() > 0) {
                SelectionUtils.setShapesSelected(shapeList, false);
                activity.setSelectedShapes(null);
                // Remembered so onTouchUp can restore selection visibility in its finally block.
                hadSelectedShapes = true;
            }
        }

        boolean enableResizing = true;
        canMoveSelection = true;
        EditorControllerHub sender = activity.getSheetTouchHandler();
        // Under protection, resizing needs the format-columns permission, and moving the selection
        // needs unlocked-cell selection plus either locked-cell selection or containsColumn;
        // unprotected sheets keep both true.
        if (sender.isProtected()) {
            enableResizing = sender.canFormatColumns();
            if (sender.canSelectUnlockedCells()) {
                if (sender.canSelectLockedCells()) {
                	canMoveSelection = true;
                } else {
                    boolean contains = containsColumn(sheet.protection, index);
                    if (contains) {
                    	canMoveSelection = true;
                    } else {
                    	canMoveSelection = false;
                    }
                }
            } else {
            	canMoveSelection = false;
            }
        }
        // A press (not on a border) on a column inside an existing whole-column selection is
        // handled as a context-menu request rather than as a new selection.
        if (!resizingColumn && range.isEntireColumn(sheet.getBook()) && selection.contains(0, index)) { 
            ViewportState viewModel = book.viewModel;
            // base is looked up on the book's viewModel rather than this header's viewport; the
            // menu path runs only if every selected range spans whole columns and no shapes were
            // just deselected.
            int base = viewModel.getColumnAt(headerType, x);
            CellRange ranges[] = selection.getRanges();
            boolean allColumns = true;
            for (int i = 0; i < ranges.length; i++) {
                if (!ranges[i].isEntireColumn(sheet.getBook())) {
                    allColumns = false;
                    break;
                }
            }
            if (allColumns && !hadSelectedShapes &&
                    selection != null && selection.contains(0, base)) {
                canDragSelection = false;
                boolean isHidden = false;
                ColumnModel cols = viewModel.sheet.getColumnModel();
                // Scans selectionStart up to but excluding selectionEnd and stops at the first
                // hidden column; a null ColumnInfo counts as visible.
                for (int i = selectionStart; i < selectionEnd; i++) {
                    ColumnInfo col = cols.getColumnInfo(i);
                    if (col != null && col.isHidden()) {
                        isHidden = col.isHidden();
                        break;
                    }
                }
                // The press position is sent in view coordinates, without the right-to-left
                // mirroring applied to x.
                ActionParams params = new ActionParams();
                params.put("hidden", Boolean.valueOf(isHidden));
                params.put("col", Integer.valueOf(index));
                params.put("pressedX", Integer.valueOf((int)event.getX()));
                params.put("pressedY", Integer.valueOf((int)event.getY()));
                // With the whole sheet selected, the press only narrows the pending selectionRange
                // to this column instead of dispatching the menu; either way true is returned and
                // the rest of the down handling is skipped.
                if (selection.isEntireSheet(sheet)) {
                    selectionRange.setRows(0, viewModel.sheet.getLimits().getMaxRow());
                    selectionRange.setColumns(index, index);
                } else {
                	activity.getInputActionHandler().dispatchMenuRequest(8, params);
                }
                return true;
            }
        }
        autofitPending = false;
        // A select gesture starts a one-column, all-rows range. A resize targets the whole active
        // range when the border's column lies inside it, else that column alone; e.g. active
        // columns 2..5 with border 3 autofits 2..5, border 8 autofits 8..8.
        if (!resizingColumn) {
            selectionRange.setRows(0, viewport.sheet.getLimits().getMaxRow());
            selectionRange.setColumns(index, index);
        } else {
            autofitRange.setRows(0, viewport.sheet.getLimits().getMaxRow());
            if (range.firstCol <= targetIndex && range.lastCol >= targetIndex) {
                autofitRange.setColumns(range.firstCol, range.lastCol);
            } else {
                autofitRange.setColumns(targetIndex, targetIndex);
            }
        }
        canDragSelection = false;
        // autofitColumn runs before beginResize and compares against the downTime stored by the
        // previous onTouchUp; when resizing is not allowed, the flags are cleared so move and up
        // skip the resize path.
        if (enableResizing) {
            autofitColumn(event);
            beginResize(event);
        } else {
            resizingColumn = false;
            moved = false;
        }

        // Drag-extending is allowed only when the book is already dragging or has a pending scroll
        // and the active whole-column range is anchored on the pressed column.
        if (canMoveSelection && (book.dragging || book.hasPendingScroll)) {
            selection = sheet.getSelection();
            if (selection.getActiveRange().isEntireColumn(sheet.getBook()) &&
                    selection.getActiveCol() == index) {
                canDragSelection = true;
            }
        }
        // In formula selection mode the pressed column is announced as the cell at the active row,
        // together with a CellPosition bounded by selectionRange and the sheet index from
        // AutoFitUtils.
        if(book.formulaSelectionMode && !book.isEditingChart()) {
            CellPosition pos = new CellPosition();
            pos.setSheetName(AutoFitUtils.getSheetIndex(book.getCalcDocument()));
            pos.setBounds((CellRangeBase) selectionRange);
            int row = viewport.getActiveRow();
            firePropertyChange(this, "formulaSelectionAdjusting", null, new Object[]{new CellRange(row, index, row, index), pos});
        }
        return true;
    }

    @Override
    protected final void autofitColumn(MotionEvent event) {
        long time = event.getDownTime();
        // A press within doubleTapTimeout of the previous touch-up's down time counts as a double
        // tap; e.g. timeout 300, previous down 1000, this down 1250 gives 250, so autofit runs.
        if (time - downTime <= doubleTapTimeout) {
            autofitPending = true;
            CalcEditorActivity activity = (CalcEditorActivity) getContext();
            EditorBookView book = activity.getEditorBookView();
            CalcDocument doc = book.getCalcDocument();
            CalcSheet sheet = book.getWorkbook();
            // Autofit works on a copy of autofitRange, and the edit captures widths before and
            // after CloneAutoFitter runs so undo can restore columns startIndex to endIndex.
            SelectionRange selection = new SelectionRange(autofitRange);
            selection.activeRangeIndex = AutoFitUtils.getActiveRangeIndex(sheet);
            int startIndex = selection.getActiveRange().firstCol;
            int endIndex = selection.getActiveRange().lastCol;
            ColWidthResizeEdit edit = new ColWidthResizeEdit(activity, sheet, selection, 
                    startIndex, endIndex);
            edit.capturePreState();
            new CloneAutoFitter(doc, false).applyAutoFit(selection.toRangeGroup(sheet.getSheetIndex()), false);
            edit.capturePostState();
            book.addUndoableEdit(edit);
            // Fires "autofit", which onSheetPropertyChanged answers with a relayout of this
            // header.
            AutoFillHelper.updateUndoRedo(activity);
            firePropertyChange(sheet, "autofit", null, null);
        }
    }

    @Override
    protected final boolean onTouchMove(MotionEvent event) {
    	if (viewerMode) {
        	return false;
        }
        // Extending a drag only moves lastCol of selectionRange, and the event fires only when the
        // column under the finger changes, so repeated moves over one column send nothing.
        if (canDragSelection) {
            // x = the handling x index by rtl
            int x = (int) event.getX();
            if (bookView.getWorkbook().isRightToLeft()) {
                x = getWidth() - (x + 0);
            }
            int index = viewport.getColumnAt(headerType, x);

            CellRange range = selectionRange;
            if (range.lastCol != index) {
                range.lastCol = (short) index;
                int row = viewport.getActiveRow();
                firePropertyChange(this, "selectionAdjusting", null, new Object[]{new CellRange(row, index, row, index), new SelectionRange(range)});
            }
        }

		if (DebugLog.isDebug()) {
			Log.i("Calcdroid", "moved x " + (int) event.getX() + " y " + (int) event.getY());
    	}
        int x = (int) event.getX();

        if (resizingColumn) {
            // Preview width is the start width plus horizontal travel, clamped at columnLeft (the
            // comparison flips for right-to-left); e.g. columnWidth 120 with travel -60 gives 60,
            // below columnLeft 80, so 80 is used. getLeft() shifts it into parent coordinates.
            int diffX = (int) (x - touchDownX);
            int w = columnWidth + diffX;
            if (bookView.getWorkbook().isRightToLeft() && w >= columnLeft) {
            	w = columnLeft;
            } else if (!bookView.getWorkbook().isRightToLeft() && w <= columnLeft) {
            	w = columnLeft;
            }
            firePropertyChange(this, "colWidthAdjusting", null, Integer.valueOf(w + getLeft()));
            int columnIndex = resizeColumn;
            int xOffset = (int) ((int) event.getX() - touchDownX);

            CalcViewerActivity activity = (CalcViewerActivity) getContext();
            BookView book = activity.getBookView();
            // The toast width is computed separately: the viewport's column width plus travel
            // (minus travel in right-to-left), divided by the zoom scale and truncated; e.g. 150 +
            // 30 at scale 1.5 gives 120, then rounded to two decimals and cast to short.
            int colw = xOffset + viewport.getColumnWidth(columnIndex, false);

            int currentWidth = -1;
			if (book.viewModel.sheet.isRightToLeft()) {
				currentWidth = viewport.getColumnWidth(columnIndex, false) - xOffset;
			} else {
				currentWidth = colw;
			}
			double dispWidth = (int) (currentWidth / viewport.scale);

            // The toast sits top-left for right-to-left sheets and top-right otherwise.
            if (book.viewModel.sheet.isRightToLeft()) {
	            activity.showToastMessage(activity.getString(R.string.calc_msg_col_resize)+ " : "
	            		+ formatColumnWidth((short) Double.parseDouble(AutoFitUtils.formatDecimal(dispWidth, 2))),
	            		0, Gravity.TOP | Gravity.LEFT);
            }
            else {
            	activity.showToastMessage(activity.getString(R.string.calc_msg_col_resize)+ " : "
            			+ formatColumnWidth((short) Double.parseDouble(AutoFitUtils.formatDecimal(dispWidth, 2))),
            			0, Gravity.TOP | Gravity.RIGHT);
            }
        } else {
            // Outside a resize, the gesture counts as moved once the finger's straight-line travel
            // reaches touchSlop; e.g. dx 6 and dy 8 give 10. Under protection, moved is never set
            // here.
            if (!moved) {
                CalcEditorActivity editorActivity = (CalcEditorActivity) getContext();
                if (!editorActivity.getSheetTouchHandler().isProtected()) {
                    double diffX = x - touchDownX;
                    double diffY = event.getY() - touchDownY;
                    if ((int) Math.hypot(diffX, diffY) >= touchSlop) {
                        moved = true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected final boolean onTouchUp(MotionEvent event) {
        EditorBookView book = (EditorBookView) viewport.bookView;
        try {
            // Returning here skips storing downTime, so formula-selection taps never arm a
            // double-tap autofit.
            if(book.formulaSelectionMode) {
                return false;
            }
            if (viewerMode) {
                return false;
            }

            // Stored for the next press's double-tap check in autofitColumn.
            downTime = event.getDownTime();
            if (!resizingColumn && canMoveSelection) {
                ViewportState state = viewport;
                SheetModel sheet = state.sheet;
                SelectionRange sel = sheet.getSelection();
                // The column selection is committed for a drag, an unmoved tap, or when the whole
                // sheet was selected. base is read before normalize, so the active cell stays on
                // the first pressed column even after a leftward drag.
                if (canDragSelection || !moved || sel.isEntireSheet(sheet)) {
                    CellRange range = selectionRange;
                    short base = range.firstCol;
                    range.normalize();
                    sel.setRange(new CellRange(0, range.firstCol, sheet.getLimits().getMaxRow(), range.lastCol), false);
                    sel.setActiveCell(state.getActiveRow(), base);
                    firePropertyChange(sheet, "selction", null, sel);
                }
            }
            // commitResize is called on every up that gets this far, whether or not a resize was
            // in progress.
            commitResize((int) event.getX());
        } catch (Exception excp) {
            // failures while committing the selection are ignored
        } finally {
            // Restores selection visibility only when this press cleared selected shapes and was
            // not a resize.
            if (hadSelectedShapes && !resizingColumn) {
                book.notifySelectionVisibility(true);
            }
        }
        return true;
    }

    @Override
    protected final void setColumnSize(int startIndex, int endIndex, short size) {
        // The resize is recorded as one ColWidthResizeEdit over the active sheet's current
        // selection and the given column span.
        CalcEditorActivity activity = (CalcEditorActivity)
                getContext();
        CalcSheet sheet = (CalcSheet) activity.getBook().getActiveSheet();
        
        EditorBookView book = activity.getEditorBookView();
        // Column Resize
        ColumnModel fc = book.viewModel.sheet.getColumnModel();

        ColWidthResizeEdit colWidthEditAll = new ColWidthResizeEdit(activity, sheet, sheet.getSelection(), startIndex, endIndex);
        // The book's last edit is undone before the new edit is added and its pre-state captured;
        // after the model change and post-state capture, redo is called.
        book.undo();
        book.addUndoableEdit(colWidthEditAll);
        colWidthEditAll.capturePreState();
        
        if(size <= 0) {
            // a non-positive size hides the columns
            // a column still at the default width has no ColumnInfo: the model hides it
            fc.setHidden(startIndex, endIndex, true);
            // full spans all rows of the hidden columns and is sent with "hiddenAttributeChanged".
            SelectionRange full = new SelectionRange(new CellRange(0, startIndex, sheet.getLimits().getMaxRow(), endIndex));

            colWidthEditAll.capturePostState();
            book.redo();
            firePropertyChange(sheet, "hiddenAttributeChanged", null, full);
        } else {
            // A positive size makes any hidden column in the range visible before its width is
            // set (columns at the default width have no ColumnInfo to read).
            fc.setHidden(startIndex, endIndex, false);

            // With the whole sheet selected, every column from 0 to the sheet's max column gets
            // the size, not just startIndex..endIndex.
            if(sheet.getSelection().isEntireSheet(sheet)) {
                fc.setColumnWidth(0, sheet.getLimits().getMaxCol(), size);
            } else {
                fc.setColumnWidth(startIndex, endIndex, size);
            }

            colWidthEditAll.capturePostState();
            book.redo();
        }

        // "sizeChanged" fires after both hiding and resizing.
        firePropertyChange(sheet, "sizeChanged", null, null);
    }

    @Override
    protected final boolean onSheetPropertyChanged(String property, PropertyChangeEvent event) {
        // The base class gets first claim on every property; only the ones it does not consume
        // reach the cases below, and returning false means unhandled.
        if (super.onSheetPropertyChanged(property, event)) {
            return true;
        }
        if ("viewerMode".equals(property)) {
            // The new value is unboxed, so the event must carry a non-null Boolean.
            boolean enabled = (Boolean) event.getNewValue();
            if (viewerMode != enabled) {
                viewerMode = enabled;
            }
        } else if("autofit".equals(property) || "paste".equals(property) || "cellContent".equals(property)) {
            // Autofit, paste and content changes can alter column widths, so the header re-lays
            // out at its current width.
            int width = getWidth();
            relayout(width);
            invalidate();
        } else if("cellDataCopyPasted".equals(property) || "cellDataCutPasted".equals(property)) {
            // Copy- and cut-pastes drop the cached pictures before redrawing.
            pictureCache.clear();
            invalidate();
        } else {
            return false;
        }
        return true;
    }

	/**
	 * The empty body replaces the base long-press handling, so a long press on this header does
	 * nothing.
	 */
	@Override
	public void onLongPress(MotionEvent event) {
	}

	/**
	 * Whether a column can be selected while only unlocked cells may be: as the row numbers'
	 * isRowSelectable, the model keeps no ranges left editable under protection, so a column is
	 * selectable while unlocked cells may be selected.
	 */
	private static boolean containsColumn(SheetProtection protection, int col) {
		// A null or unprotected sheet lets every column be selected; under protection the answer
		// comes only from the protection's permission flag and does not depend on col.
		if (protection != null && protection.isProtected()) {
			return protection.isAllowed(16384);
		}
		return true;
	}

}
