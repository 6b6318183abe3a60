/*
 * Draws the column letters of one band of panes and turns touches on them into sheet changes.
 * onDraw fetches the band's column spans from the bound ViewportState and paints letters, the
 * selection fill and dividers, mirrored on right-to-left sheets. A touch runs through onTouchDown,
 * onTouchMove and onTouchUp. On a resize edge it moves a guide through colWidthAdjusting events,
 * and commitResize writes the width to the sheet; elsewhere it selects whole columns. bindState
 * must come before any drawing or touch, and the book's events keep the selection bounds, zoom and
 * spans current.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.data.Span;
import com.tf.thinkdroid.calc.view.data.SpanList;
import com.tf.thinkdroid.calcchart.view.data.IntPair;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

import java.beans.PropertyChangeEvent;

/**
 * Displays and handles the column letters above the panes (the column twin of RowHeaderView):
 * a tap selects the whole column, a drag from a column's right edge makes it wider or narrower
 * through the sheet's column settings.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ColHeaderView extends HeaderView {

	/** The band of columns: 0 over the frozen columns, 1 over the scrolling ones. */
	protected final int headerType;

	/** The geometry of the sheet shown (the same state as viewState). */
	protected ViewportState viewport;

	/** Paints the selected columns' letters (the header's fill paint). */
	protected final Paint selectionPaint = fillPaint;

	/** The whole columns a touch selects. */
	protected CellRange selectionRange = new CellRange();

	/** The columns a double tap on an edge fits. */
	protected CellRange autofitRange = new CellRange();

	/** The selected columns: the first, and the one past the last. */
	protected int selectionStart, selectionEnd;

	/**
	 * State of the current gesture, reset on each down: whether it resizes, has passed the touch
	 * slop, may select, may extend the active whole-column selection, and whether shapes were
	 * deselected.
	 */
	protected boolean resizingColumn, moved, canMoveSelection, canDragSelection, hadSelectedShapes;

	/** Set by a double tap on an edge: the up that follows fits the columns, not a drag. */
	protected boolean autofitPending;

	/** The column resized; its left edge and its right edge (where the guide starts). */
	protected int resizeColumn, columnLeft, columnWidth;

	/**
	 * Where the touch went down, in raw view coordinates, for the drag distance and the slop test.
	 */
	protected float touchDownX, touchDownY;

	/** When the last touch went down, for double taps. */
	protected long downTime;

	protected final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

	private SpanList columnSpans;
	/**
	 * Filled by fetchColumnSpans; its second value shifts the first span left by how far it is
	 * scrolled out of the band.
	 */
	private final IntPair scrollOffset = new IntPair();
	/**
	 * Follows cellSelectionVisibility events; while false, no column is filled as selected.
	 */
	private boolean cellSelectionVisible = true;

	public ColHeaderView(Context context, int headerType) {
		super(context);
		this.headerType = headerType;
	}

	@Override
	public void bindState(ViewportState viewState) {
		super.bindState(viewState);
		this.viewport = viewState;
		// Zoom and selection bounds are taken from the new state at once, since events that came
		// before binding were ignored.
		setZoom(viewState.zoom);
		updateSelectionBounds(viewState.sheet.getSelection().getActiveRange());
		invalidate();
	}

	/**
	 * Whether the header only shows (the viewer's); an editor's header answers its mode.
	 */
	public boolean getViewerMode() {
		return true;
	}

	/**
	 * Fetches the columns the band shows in width pixels.
	 */
	public void relayout(int width) {
		if (viewport != null) {
			columnSpans = viewport.fetchColumnSpans(headerType, width, scrollOffset);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (viewport == null || viewport.sheet == null || viewport.bookView == null) {
			return;
		}
		if (viewport.sheet.getViewMode() == 2) {
			return;
		}
		final int w = getWidth(), h = getHeight();
		// Spans are fetched again on every draw, so scrolling and resizing show without a separate
		// relayout.
		relayout(w);
		final SpanList spans = columnSpans;
		if (spans == null || spans.count <= 0) {
			return;
		}
		final boolean rtl = viewport.sheet.isRightToLeft();
		final boolean showSelection = cellSelectionVisible && viewport.bookView.isSelectionVisible()
				&& viewport.bookView.isSelectionModeActive();
		textPaint.setColor(defaultFont);
		// Starts left of 0 by the scroll offset so a partly scrolled first column is clipped: an
		// offset of 10 puts a 64-wide first column at -10..54.
		int x = -scrollOffset.second;
		for (int i = 0; i < spans.count; i++) {
			Span span = (Span) spans.items[i];
			int cw = span.size;
			// Hidden columns have no width, so they take no space and get no letter.
			if (cw <= 0) {
				continue;
			}
			// Right-to-left mirrors each column from the right edge: with width 500, x 0 and cw
			// 64, the column spans 436..500.
			int left = rtl ? w - x - cw : x;
			// selectionEnd is one past the last selected column.
			if (showSelection && span.index >= selectionStart && span.index < selectionEnd) {
				drawSelectionRect(c, left, left + cw, h, selectionPaint);
			}
			c.save();
			// The clip keeps a letter wider than its column from running into the next one.
			c.clipRect(left, 0, left + cw, h);
			PaintUtils.drawText(c, textPaint, FormulaUnparser.columnName(span.index), left, 0, cw, h);
			c.restore();
			// The divider lies on the column's trailing side: its right pixel, or its left pixel
			// on right-to-left sheets.
			int edge = rtl ? left : left + cw - 1;
			c.drawLine(edge, 0, edge, h, linePaint);
			x += cw;
		}
		c.drawLine(0, h - 1, w, h - 1, linePaint);
	}

	/**
	 * Fills the selected columns' part of the header, from start to end pixels.
	 */
	protected void drawSelectionRect(Canvas canvas, int startIndex, int endIndex, int width, Paint selectionPaint) {
		canvas.drawRect(startIndex, 0, endIndex, width - 1, selectionPaint);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return onTouchDown(e);
	}

	@Override
	public boolean onMove(MotionEvent e) {
		return onTouchMove(e);
	}

	@Override
	public boolean onUp(MotionEvent e) {
		return onTouchUp(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/** The touch's x from the header's leading edge (the right one on right-to-left sheets). */
	private int leadingX(MotionEvent e) {
		int x = (int) e.getX();
		// Measured from the right on right-to-left sheets, so viewport lookups take the same
		// distance in either direction.
		return viewport.sheet.isRightToLeft() ? getWidth() - x : x;
	}

	/**
	 * A touch on a column's right edge starts a resize (a second one soon after fits the
	 * column); elsewhere it picks the whole column, selected on the up.
	 */
	protected boolean onTouchDown(MotionEvent e) {
		// The context must be a CalcViewerActivity, or the cast fails.
		final CalcViewerActivity activity = (CalcViewerActivity) getContext();
		final SheetModel sheet = viewport.sheet;
		int x = leadingX(e);
		int index = viewport.getColumnAt(headerType, x);
		moved = false;
		autofitPending = false;
		hadSelectedShapes = false;
		// Touching the header drops any shape selection; onTouchUp then makes the cell selection
		// visible again.
		ShapeList shapes = activity.getSelectedShapes();
		if (shapes != null && shapes.getShapeCount() > 0) {
			SelectionUtils.setShapesSelected(shapes, false);
			activity.setSelectedShapes(null);
			hadSelectedShapes = true;
		}
		SheetProtection protection = sheet.protection;
		boolean isProtected = protection != null && protection.isProtected();
		// as with the row numbers: no resizing on a protected sheet, selecting as its options allow
		int target = viewport.getResizeIndexAt(headerType, x);
		resizingColumn = target != -1 && !isProtected && !activity.isSearchMode();
		canMoveSelection = !activity.isSearchMode() && (!isProtected || protection.isAllowed(16384));
		// The touched column as a whole column, rows 0 to the last; onTouchMove may change its
		// last column.
		selectionRange.setBounds(0, index, viewport.getMaxRow(), index);
		canDragSelection = false;
		if (resizingColumn) {
			CellRange range = sheet.getSelection().getActiveRange();
			// Touching the edge of a column inside a selected whole-column range fits that whole
			// range; otherwise only the one column is fitted.
			if (range.isEntireColumn(sheet.getBook()) && range.firstCol <= target && range.lastCol >= target) {
				autofitRange.setBounds(0, range.firstCol, viewport.getMaxRow(), range.lastCol);
			} else {
				autofitRange.setBounds(0, target, viewport.getMaxRow(), target);
			}
			// Here downTime still holds the previous touch's down time, which onTouchUp stored, so
			// two downs within the timeout count as a double tap.
			autofitColumn(e);
			beginResize(e);
		} else if (canMoveSelection) {
			SelectionRange selection = sheet.getSelection();
			// Dragging extends the selection only when it starts on the active column of a
			// whole-column selection.
			canDragSelection = selection.getActiveRange().isEntireColumn(sheet.getBook())
					&& selection.getActiveCol() == index;
		}
		return true;
	}

	/**
	 * A second touch on an edge within the double-tap time marks the columns to fit; the fit
	 * itself is the editor's (its header overrides this).
	 */
	protected void autofitColumn(MotionEvent e) {
		if (e.getDownTime() - downTime <= doubleTapTimeout) {
			autofitPending = true;
		}
	}

	/**
	 * Keeps where the resize starts: the column, its left and right edges in the header, and
	 * shows the guide at the right edge.
	 */
	protected void beginResize(MotionEvent e) {
		touchDownX = e.getX();
		touchDownY = e.getY();
		int x = leadingX(e);
		resizeColumn = viewport.getResizeIndexAt(headerType, x);
		IntPair bounds = viewport.columnBounds[headerType];
		// The column's left edge within the band is its sheet offset, minus that of the band's
		// first column and the band's scroll. For example, 192 - 64 - 10 = 118, and a 64-wide
		// column then gives a right edge of 182.
		int left = viewport.getColumnLeft(resizeColumn) - viewport.getColumnLeft(bounds.first) - bounds.second;
		int right = left + viewport.getColumnWidth(resizeColumn, false);
		if (viewport.sheet.isRightToLeft()) {
			// Mirrored for right-to-left: on a 500-wide header these become 382 and 318.
			// columnWidth holds the right edge's position, not a width.
			columnLeft = getWidth() - left;
			columnWidth = getWidth() - right;
		} else {
			columnLeft = left;
			columnWidth = right;
		}
		// Adding getLeft() puts the guide in the parent's coordinates.
		fireEvent(this, "colWidthAdjusting", null, Integer.valueOf(columnWidth + getLeft()));
	}

	/**
	 * Moves the resize guide with the touch, never past the column's left edge; a selection
	 * drag extends the selected columns.
	 */
	protected boolean onTouchMove(MotionEvent e) {
		if (canDragSelection) {
			int index = viewport.getColumnAt(headerType, leadingX(e));
			if (selectionRange.lastCol != index) {
				selectionRange.lastCol = (short) index;
				int row = viewport.getActiveRow();
				fireEvent(this, "selectionAdjusting", null,
						new Object[] {new CellRange(row, index, row, index), new SelectionRange(selectionRange)});
			}
		}
		if (resizingColumn && !autofitPending) {
			// The guide follows the right edge by the drag distance and stops at the column's left
			// edge, approached from the other side on right-to-left sheets.
			int w = columnWidth + (int) (e.getX() - touchDownX);
			boolean rtl = viewport.sheet.isRightToLeft();
			if (rtl ? w >= columnLeft : w <= columnLeft) {
				w = columnLeft;
			}
			fireEvent(this, "colWidthAdjusting", null, Integer.valueOf(w + getLeft()));
		} else if (!moved && Math.hypot(e.getX() - touchDownX, e.getY() - touchDownY) >= touchSlop) {
			moved = true;
		}
		return true;
	}

	/**
	 * Selects the whole columns picked, or ends the resize.
	 */
	protected boolean onTouchUp(MotionEvent e) {
		final BookView bookView = viewport.bookView;
		try {
			downTime = e.getDownTime();
			if (!resizingColumn && canMoveSelection && bookView.isSelectionModeActive()) {
				SheetModel sheet = viewport.sheet;
				SelectionRange selection = sheet.getSelection();
				CellRange range = selectionRange;
				// The drag may run left of where it started, so the ends are put in order; the
				// active cell stays in the column first touched.
				int first = Math.min(range.firstCol, range.lastCol), last = Math.max(range.firstCol, range.lastCol);
				int row = viewport.getActiveRow();
				selection.setRange(new CellRange(0, first, viewport.getMaxRow(), last), false);
				selection.setActiveCell(row, range.firstCol);
				// Uses the same event name that onSheetPropertyChanged listens for, which
				// refreshes the selection bounds.
				fireEvent(sheet, "selction", null, selection);
			}
			// Called on every up; it returns at once unless a resize is running.
			commitResize((int) e.getX());
		} finally {
			// Placed in finally so the cell selection reappears even if selecting throws.
			if (hadSelectedShapes) {
				bookView.notifySelectionVisibility(true);
			}
		}
		return true;
	}

	/**
	 * Ends a resize at x: the column (every selected whole column when it is one of them) takes
	 * the width dragged to, in the sheet's pixels.
	 */
	protected void commitResize(int x) {
		if (!resizingColumn) {
			return;
		}
		resizingColumn = false;
		// Sent before the checks below, so the guide goes away even when nothing changes.
		fireEvent(this, "colWidthAdjusted", null, null);
		int delta = x - (int) touchDownX;
		if (viewport.sheet.isRightToLeft()) {
			// Negated so that a drag away from the leading edge widens the column on sheets of
			// either direction.
			delta = -delta;
		}
		if (delta == 0 || autofitPending) {
			return;
		}
		int col = resizeColumn;
		// Screen width plus drag, converted back to sheet pixels: a 64-wide column at scale 1.5
		// dragged 30 gives round(94 / 1.5) = 63. A drag past the left edge gives 0, which hides
		// the column.
		short size = (short) Math.max(0, Math.round((viewport.getColumnWidth(col, false) + delta) / viewport.scale));
		SheetModel sheet = viewport.sheet;
		CellRange range = sheet.getSelection().getActiveRange();
		// The width goes to the whole range only when the column lies inside a whole-column
		// selection.
		if (col >= range.firstCol && col <= range.lastCol && range.isEntireColumn(sheet.getBook())) {
			setColumnSize(range.firstCol, range.lastCol, size);
		} else {
			setColumnSize(col, col, size);
		}
	}

	/**
	 * Sets the columns' width in the sheet's pixels; a width of 0 or less hides them instead.
	 */
	protected void setColumnSize(int startIndex, int endIndex, short size) {
		SheetModel sheet = viewport.sheet;
		if (size <= 0) {
			sheet.getColumnModel().setHidden(startIndex, endIndex, true);
			fireEvent(sheet, "hiddenAttributeChanged", null,
					new SelectionRange(new CellRange(0, startIndex, viewport.getMaxRow(), endIndex)));
		} else {
			// Unhides first, so a column given a positive width is shown.
			sheet.getColumnModel().setHidden(startIndex, endIndex, false);
			sheet.setColumnWidth(startIndex, endIndex, size);
			fireEvent(sheet, "sizeChanged", null, null);
		}
	}

	/**
	 * The column width as the spreadsheet counts it: characters of the default font's digits
	 * (7 pixels each, with 5 pixels of padding), to two places.
	 */
	protected String formatColumnWidth(short width) {
		// For example, 75 pixels give (75 - 5) / 7 = 10.00, and widths under 5 give 0.00.
		return String.format(java.util.Locale.US, "%.2f", Math.max(0, width - 5) / 7F);
	}

	/**
	 * Hands an event to the book view's notifier (as fireEvent).
	 */
	protected final void firePropertyChange(Object source, String name, Object oldValue, Object newValue) {
		fireEvent(source, name, oldValue, newValue);
	}

	private void updateSelectionBounds(CellRange range) {
		// Ordered because onTouchMove can leave lastCol left of firstCol.
		selectionStart = Math.min(range.firstCol, range.lastCol);
		selectionEnd = Math.max(range.firstCol, range.lastCol) + 1;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		onSheetPropertyChanged(evt.getPropertyName(), evt);
	}

	/**
	 * Follows the book's events: selections, zoom, sizes; false for the others.
	 */
	protected boolean onSheetPropertyChanged(String property, PropertyChangeEvent event) {
		// Events that come before bindState, or while the viewport is unavailable, are not handled
		// here.
		if (viewport == null || !viewport.isAvailable()) {
			return false;
		}
		if ("selectionAdjusting".equals(property)) {
			// During a drag the new value is the array that onTouchMove sends; its second element
			// is the selection being built.
			updateSelectionBounds(((SelectionRange) ((Object[]) event.getNewValue())[1]).getActiveRange());
		} else if ("selction".equals(property)) {
			updateSelectionBounds(viewport.sheet.getSelection().getActiveRange());
		} else if ("zoom".equals(property)) {
			setZoom((Float) event.getNewValue());
		} else if ("cellSelectionVisibility".equals(property)) {
			cellSelectionVisible = (Boolean) event.getNewValue();
		} else if ("movedBy".equals(property) || "sizeChanged".equals(property)
				|| "hiddenAttributeChanged".equals(property) || "activeSheet".equals(property)) {
			// These events change which columns show or where they sit, so the spans are fetched
			// again.
			relayout(getWidth());
		} else {
			return false;
		}
		// Every handled event repaints the header.
		invalidate();
		return true;
	}
}
