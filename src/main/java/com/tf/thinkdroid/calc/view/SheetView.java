package com.tf.thinkdroid.calc.view;

import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calcchart.CalcEventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.track.HandleTracker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * One pane of the sheet shown (numbered as ViewportState numbers them: 0 the top-left, 1 the
 * top-right, 2 the bottom-left, 3 the bottom-right, the only one without frozen panes): draws the
 * pane's cells and the shapes over them, and answers the gestures on its cells, which the book
 * view hands on to the pane they began in, in the pane's own coordinates.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SheetView extends View implements PropertyChangeListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {

	/** The book view the pane is part of. */
	protected BookView bookView;

	/** The sheet shown: the book view's active sheet. */
	protected SheetModel book;

	/** Where the pane's events go: the book view. */
	protected CalcEventNotifier eventNotifier;

	/** The pane's number. */
	protected final int sheetIndex;

	/** Where the last touch went down, in the pane. */
	protected float touchX, touchY;

	/** Set when a drag on the pane ended in a fling (the editor's pane clears it at the drag's end). */
	protected boolean flinging;

	/** The holder of the pane's shape tracker, null while the pane has none. */
	protected CalcTrackerView trackerView;

	/** The tracker that selects, moves, resizes and turns the pane's shapes; null for none. */
	protected HandleTracker tracker;

	/** What the tracker asks about the pane's shapes and hands their changes to. */
	protected SheetShapeHandler shapeBoundsAdapter;

	/**
	 * The range a selection drag makes: the selection's active range as syncDragRange read it,
	 * its edges moved as the finger goes.
	 */
	protected final CellRange dragRange = new CellRange();

	/**
	 * The same range as spanned from the cell the drag began at to the cell under the finger
	 * (its first row or column may lie past its last until normalized).
	 */
	protected final CellRange dragRangeAlt = new CellRange();

	/** The sheet's merged ranges as syncDragRange read them: a dragged range grows over those it cuts. */
	protected CellRange[] mergedRanges;

	/** Set when the selection changed: the pane's next draw has the selection overlay drawn again. */
	protected boolean selectionDirty;

	/** Set from a long press on a cell until the touch ends: the drag selects cells (handleTapOnCell). */
	boolean cellDrag;

	/** Whether this is the pane the book view scrolls (3: the only one without frozen panes). */
	protected final boolean primary;

	public SheetView(BookView bookView, Context context, int index) {
		super(context);
		this.bookView = bookView;
		this.eventNotifier = bookView;
		this.sheetIndex = index;
		this.primary = index == 3;
		initTracker();
	}

	/**
	 * Makes the pane's shape tracker: the viewer's panes have none (they only show the shapes);
	 * the editor's make theirs here.
	 */
	protected void initTracker() {
	}

	/** The pane's shape tracker, null for none. */
	public HandleTracker getTracker() {
		return tracker;
	}

	/** The holder of the pane's shape tracker, null for none. */
	public CalcTrackerView getTrackerView() {
		return trackerView;
	}

	/**
	 * Hands a touch in the pane to its shape tracker first; true when the tracker took it (the
	 * book view then makes no cell gesture of it).
	 */
	protected boolean handleShapeTouch(MotionEvent e) {
		return tracker != null && tracker.onTouch(this, e);
	}

	public BookView getBookView() {
		return bookView;
	}

	/**
	 * The sheet the pane shows.
	 */
	public SheetModel getBook() {
		return book;
	}

	/**
	 * The pane's number.
	 */
	public int getIndex() {
		return sheetIndex;
	}

	/**
	 * Shows the sheet (the book view calls this for each sheet it shows).
	 */
	public void setSheet(SheetModel sheet) {
		this.book = sheet;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BookView bookView = this.bookView;
		int w = getWidth(), h = getHeight();
		if (book == null || bookView.viewModel == null || w <= 0 || h <= 0) {
			return;
		}
		DrawContext ctx = bookView.createDrawContext(sheetIndex, w, h);
		ThumbnailSettings renderer = bookView.renderer;
		renderer.setSize(w, h);
		renderer.drawSelection = bookView.cellSelectionVisible;
		renderer.draw(canvas, ctx);
		SheetShapeRenderer shapes = new SheetShapeRenderer(getContext(), sheetIndex);
		shapes.setViewSize(w, h);
		shapes.setViewState(bookView.viewModel);
		shapes.draw(canvas);
		if (tracker != null) {
			tracker.draw(canvas);
		}
		if (selectionDirty) {
			selectionDirty = false;
			bookView.selectionOverlay.invalidate();
		}
	}

	/** Whether the pane takes typed text (the soft keyboard shows for it): the viewer's take none. */
	public boolean needsSoftInput() {
		return false;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return needsSoftInput();
	}

	/** Asks the pane to draw again (true), or leaves it as drawn (false). */
	protected void setPendingRedraw(boolean redraw) {
		if (redraw) {
			invalidate();
		}
	}

	/** The selected shapes changed or moved: the pane draws again with their frames. */
	protected void refreshSelectionShapes() {
		invalidate();
	}

	/**
	 * The shape drawn on top at the point of the pane, null for none: shapes lie where the pane
	 * draws them (SheetShapeRenderer).
	 */
	public IShape findShapeAt(int x, int y) {
		ViewportState vs = bookView.viewModel;
		if (book == null || vs == null) {
			return null;
		}
		if (book.isRightToLeft()) {
			x = getWidth() - x;
		}
		boolean scrollsRows = !vs.frozenEnabled || sheetIndex == 2 || sheetIndex == 3;
		boolean scrollsColumns = !vs.frozenEnabled || sheetIndex == 1 || sheetIndex == 3;
		int px = x + (scrollsColumns ? vs.horizontalScroll[1] : 0);
		int py = y + (scrollsRows ? vs.verticalScroll[1] : 0);
		ShapeList shapes = book.getShapes();
		for (int i = shapes.getShapeCount() - 1; i >= 0; i--) {
			IShape shape = shapes.getShape(i);
			if (shape.isHidden() || !(shape.getBounds() instanceof CellBounds2)) {
				continue;
			}
			Rectangle r = vs.cellBoundsToRect((CellBounds2) shape.getBounds(), true);
			if (px >= r.x && px <= r.x + r.width && py >= r.y && py <= r.y + r.height) {
				return shape;
			}
		}
		return null;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		handlePropertyChange(event.getPropertyName(), event);
	}

	/**
	 * Follows the book's events: the pane draws again when what it shows changed; true when the
	 * event was for the pane.
	 */
	protected boolean handlePropertyChange(String propertyName, PropertyChangeEvent event) {
		if ("activeSheet".equals(propertyName)) {
			setSheet((SheetModel) event.getNewValue());
			return true;
		}
		if ("movedBy".equals(propertyName) || "zoom".equals(propertyName) || "selction".equals(propertyName)
				|| "cellContent".equals(propertyName) || "sizeChanged".equals(propertyName)
				|| "hiddenAttributeChanged".equals(propertyName) || "autofit".equals(propertyName)) {
			invalidate();
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- gestures (pane coordinates)

	@Override
	public boolean onDown(MotionEvent e) {
		touchX = e.getX();
		touchY = e.getY();
		eventNotifier.fireEvent(CVMutableEvent.create(bookView, "touchedDown", null, null));
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Opens the list of the filter button tapped, else selects the cell tapped.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (openFilterList(e)) {
			return true;
		}
		return bookView.selectCellAt(this, (int) e.getX(), (int) e.getY());
	}

	/**
	 * A tap on a filter's drop-down button (a control host shape hosting the column's
	 * AutoFilterItem) opens the button's list under the header cell, or closes it when open; a
	 * tap elsewhere closes it. True when the tap was on a button (a pane outside a viewer has none).
	 */
	protected boolean openFilterList(MotionEvent e) {
		IShape shape = findShapeAt((int) e.getX(), (int) e.getY());
		CalcViewerActivity activity = getViewerActivity();
		if (activity == null) {
			return false;
		}
		if (!(shape instanceof CVHostControlShape) || !(((CVHostControlShape) shape).getHostControl() instanceof AutoFilterItem)) {
			activity.setAutoFilterListViewVisible(false);
			return false;
		}
		AutoFilterItem item = (AutoFilterItem) ((CVHostControlShape) shape).getHostControl();
		ViewportState vs = bookView.viewModel;
		boolean scrollsRows = !vs.frozenEnabled || sheetIndex == 2 || sheetIndex == 3;
		boolean scrollsColumns = !vs.frozenEnabled || sheetIndex == 1 || sheetIndex == 3;
		int left = vs.getColumnLeft(item.getColumn()) - (scrollsColumns ? vs.horizontalScroll[1] : 0);
		int top = vs.getRowTop(item.getRange().firstRow + 1) - (scrollsRows ? vs.verticalScroll[1] : 0);
		if (activity.isLoadComplete() && !activity.isOutOfMemoryViewMode()) {
			activity.visibleAutoFilterListView(shape, item, left, top, vs.getColumnWidth(item.getColumn()));
		}
		return true;
	}

	/**
	 * Scrolls the sheet with the drag.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return handleSelectionDrag(e2, distanceX, distanceY, null, null);
	}

	// ---------------------------------------------------------------- selection drag

	/**
	 * A drag over the cells: after a long press on a cell (handleTapOnCell) the selection runs
	 * from that cell to the cell under the finger, grown over the merged ranges it cuts; else the
	 * sheet scrolls with the finger. The selection and its rectangle are those as the drag went
	 * on (null when not known).
	 */
	protected boolean handleSelectionDrag(MotionEvent e2, float distanceX, float distanceY, SelectionRange selection,
			Rect rect) {
		if (book == null || bookView.viewModel == null) {
			return false;
		}
		if (!cellDrag) {
			if (bookView.scrollDisabled) {
				return false;
			}
			return fireMovedBy(distanceX, distanceY);
		}
		int x = (int) e2.getX();
		if (book.isRightToLeft()) {
			x = getWidth() - x;
		}
		int col = bookView.viewModel.getColumnAt(sheetIndex, x);
		int row = bookView.viewModel.getRowAt(sheetIndex, (int) e2.getY());
		dragRangeAlt.lastRow = row;
		dragRangeAlt.lastCol = (short) col;
		CellRange range = new CellRange(dragRangeAlt).normalize();
		if (mergedRanges != null) {
			AutoFitUtils.expandToMergedRanges(range, mergedRanges, 0, mergedRanges.length);
		}
		dragRange.firstRow = range.firstRow;
		dragRange.firstCol = range.firstCol;
		dragRange.lastRow = range.lastRow;
		dragRange.lastCol = range.lastCol;
		return fireSelectionAdjusting(col, row, range);
	}

	/**
	 * Reads the drag's ranges from the sheet: both the selection's active range, and the sheet's
	 * merged ranges.
	 */
	protected void syncDragRange() {
		if (book == null) {
			return;
		}
		CellRange active = book.getSelection().getActiveRange();
		if (active != null) {
			dragRange.firstRow = dragRangeAlt.firstRow = active.firstRow;
			dragRange.firstCol = dragRangeAlt.firstCol = active.firstCol;
			dragRange.lastRow = dragRangeAlt.lastRow = active.lastRow;
			dragRange.lastCol = dragRangeAlt.lastCol = active.lastCol;
		}
		mergedRanges = book.mergedCells.toArray();
	}

	/**
	 * A long press on a cell: the cell is selected and the drag that follows grows the selection
	 * from it.
	 */
	protected void handleTapOnCell(MotionEvent e) {
		if (!bookView.selectCellAt(this, (int) e.getX(), (int) e.getY())) {
			return;
		}
		syncDragRange();
		saveSelectionAnchor(getViewerActivity());
		cellDrag = true;
		bookView.setSelectionEnabled(true);
	}

	/** A selection drag begins: the pane keeps where it begins (the sheet's active range). */
	protected void saveSelectionAnchor(CalcViewerActivity activity) {
		syncDragRange();
	}

	/**
	 * The selection as a drag made it so far: tells the listeners ("selectionAdjusting", with the
	 * cell under the finger and the selection).
	 */
	protected void applySelection(Object[] params) {
		eventNotifier.fireEvent(CVMutableEvent.create(this, "selectionAdjusting", null, params));
	}

	/** The drag's selection runs over the range, the finger at the column and row: see applySelection. */
	protected boolean fireSelectionAdjusting(int col, int row, CellRange range) {
		applySelection(new Object[] {new CellRange(row, col, row, col), new SelectionRange(range)});
		return true;
	}

	/**
	 * The touch that dragged over the pane went up (the book view then ends a long press's cell
	 * drag): a fling it ended in is over.
	 */
	protected void endSelectionDrag(MotionEvent e2, CalcViewerActivity activity) {
		flinging = false;
	}

	/** Turns the book view's long press on or off. */
	protected void setLongPressEnabled(boolean enabled) {
		bookView.setLongPressEnabled(enabled);
	}

	/** The activity showing the pane, null when it is not a viewer's. */
	protected final CalcViewerActivity getViewerActivity() {
		Context context = getContext();
		return context instanceof CalcViewerActivity ? (CalcViewerActivity) context : null;
	}

	/**
	 * Scrolls the sheet by the distance the finger moved (mirrored on right-to-left sheets).
	 */
	protected boolean fireMovedBy(float distanceX, float distanceY) {
		bookView.moveBy(Math.round(book.isRightToLeft() ? -distanceX : distanceX), Math.round(distanceY));
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Flings the sheet.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (bookView.scrollDisabled || bookView.flingHandler == null || book == null) {
			return false;
		}
		bookView.flingHandler.fling(bookView, book.isRightToLeft() ? velocityX : -velocityX, -velocityY);
		flinging = true;
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
