/*
 * Draws the row-number header beside a sheet grid and turns touches on it into row selections,
 * row-height drags and double-tap auto-fits. Drawing walks the visible row spans that
 * measureHeaderWidth fetches from the viewport state. Each row number is recorded once into a
 * Picture and cached by row index through weak references. A touch runs through onDown,
 * onLongPress, onMove and onUp, which share the touch position, the pending selection range and
 * the resize fields. Sheet protection flags decide whether a touch may select rows or resize them,
 * and property-change events trigger remeasuring and cache clearing.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.base.DebugLog;
import com.tf.common.util.algo.SparseArray;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.AutoFitUtils;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.data.Span;
import com.tf.thinkdroid.calc.view.data.SpanList;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.IntPair;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.common.util.DisplayUtils;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

/**
 * Displays and handles row numbers
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class RowHeaderView extends HeaderView
{
	/**
	 * Passed to getTextWidths in setZoom so that each digit's width can be looked up by its value.
	 */
	private static final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	/**
	 * Index of this header pane in the viewport state, passed to every row lookup and span fetch.
	 */
	protected int rowIndex;
	protected boolean adjustingRowHeight;
	protected int adjustingRow;
	/**
	 * minAdjustHeight is the top of the row being resized and is the lowest indicator position a
	 * drag may reach; adjustBaseHeight is the indicator position when the drag starts.
	 */
	protected int minAdjustHeight, adjustBaseHeight;
	/**
	 * Rows touched in onDown, spanning every column; onMove extends lastRow while a drag selection
	 * runs.
	 */
	protected CellRange selectionRange;

	/**
	 * Visible rows with their pixel heights, refreshed on each call to measureHeaderWidth.
	 */
	private SpanList rowSpans;
  /**
   * Widths of the digits 0 to 9 at the current zoom, indexed by digit value.
   */
  private float[] digitWidths = new float[10];
  private int minWidth;
  /**
   * Filled by fetchRowSpans; its second value is how far the first visible row is scrolled above
   * the view's top edge.
   */
  private IntPair scrollOffset = new IntPair();
  private boolean cellSelectionVisible = true;
  /**
   * Selected rows kept in ascending order by updateSelectionBounds, so the bounds test in onDraw
   * holds even when the selection was made upward.
   */
  protected int selectionStartRow, selectionEndRow;
	protected boolean selectionPending = false;
	protected boolean draggingSelection, selectionInProgress = false;
	protected boolean hadShapesSelected = false;
	protected boolean marked;

  protected float touchX, touchY;
  protected boolean moved;
  
  protected int doubleTapTimeout;
  /**
   * Down time of the previous touch, stored in onUp; autoFitRow compares the next touch against it
   * to detect a double tap.
   */
  protected long lastDownTime;
  /**
   * The row found at long-press time, across all columns; autoFitRow passes it to the height
   * calculator.
   */
  protected CellRange autoFitRange;

  public RowHeaderView(Context context, int rowIndex)
	{
		super(context);
		this.rowIndex = rowIndex;
		selectionRange = new CellRange();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		autoFitRange = new CellRange();
	}

	@Override
  protected void onDraw(Canvas c)
	{
		// Nothing is drawn until a viewport with a sheet and a book view is bound.
		if (c == null || viewState == null || viewState.sheet == null || viewState.bookView == null) return;

		if(viewState.sheet.getViewMode() == 2) {
			return;
		}
		
		final int w = getWidth(), h = getHeight();
		Paint linePaint = this.linePaint;
		final SpanList rowSpans = this.rowSpans;
		if (rowSpans == null) return;
		final int spanCount = rowSpans.count;
		if (spanCount <= 0) return;
		final SparseArray cache = this.pictureCache;
		final Paint textPaint = this.textPaint;
		final Paint fillPaint = this.fillPaint;
		final ViewportState viewState = this.viewState;

		final boolean showSelection =
      cellSelectionVisible && viewState.bookView.isSelectionVisible() &&
      viewState.bookView.isSelectionModeActive();
		final boolean rightToLeft = viewState.sheet.isRightToLeft();
		final int selectionStartRow = this.selectionStartRow, selectionEndRow = this.selectionEndRow;

		// The extra -1 moves each row's top line one pixel up, so it lines up with the bottom line
		// drawn under the row before it.
		int y = -scrollOffset.second - 1;
		int logicalIndex = ((Span) rowSpans.items[0]).index;
		final int defaultColor = defaultFont;
		// for active area
		Picture picture;
		// The sheet's autoFilter range is treated as the active area; its rows below the first one
		// get blue numbers.
		ActiveArea ActiveArea = viewState.sheet.autoFilter;
		CellRange ActiveAreaDims = null;
		if (ActiveArea != null && ActiveArea.isDefined()) {
			ActiveAreaDims = ActiveArea.getRange();
		}
		// the row above the first visible one is hidden: draw its border line
		if(logicalIndex > 0 && viewState.getRowHeight(logicalIndex-1,false) <= 0)
		{
			c.drawLine(0, y+1, w, y+1, linePaint);
		}		
		for (int i = 0; i < spanCount; i++)
		{
			final Span span = (Span) rowSpans.items[i]; 
			final int hSpan = span.size;
			// if the row is hidden, height will be 0. In that case, draw a line with double thickness.
			if (hSpan <= 0) {
			  c.drawLine(0, y+1, w, y+1, linePaint);
			  continue;
			}
			logicalIndex = span.index;
			// Row numbers inside the current selection get a fill behind them, and only while
			// selection mode is active and visible.
			if (showSelection && logicalIndex >= selectionStartRow && logicalIndex <= selectionEndRow)
			{
				drawSelectionRect(c, y, w, hSpan, fillPaint);
			}
			RectF clip;
			// Right-to-left sheets clip from the row top to the bottom of the view, not to the
			// row's bottom edge.
			if (rightToLeft)
			{
				clip = new RectF(0, y, w, h);
			}
			else
			{
				clip = new RectF(0, y, w, y + hSpan);
			}

			c.save();
			c.clipRect(clip);
			picture = null;
			
			// for active area
			final WeakReference<Picture> weakReference = (WeakReference<Picture>) cache.get(span.index);
			// Weakly held pictures may have been collected; in that case a null comes back and the
			// number is recorded again.
			if (weakReference != null)
			{
				picture = weakReference.get();
			}
			
			if (picture == null)
			{
				// for active area
				boolean isInActiveArea = !(ActiveAreaDims == null || logicalIndex == ActiveAreaDims.firstRow || !(logicalIndex >= ActiveAreaDims.firstRow && logicalIndex <= ActiveAreaDims.lastRow));
				if (isInActiveArea) {
					textPaint.setColor(Color.BLUE);
				} else {
					textPaint.setColor(defaultColor);
				}
				picture = new Picture();
				Canvas canvas = picture.beginRecording(w, hSpan);
				PaintUtils.drawText(canvas, textPaint, String.valueOf(logicalIndex + 1), 0, 0, w, hSpan);
				WeakReference<Picture> ref = new WeakReference<Picture>(picture);
				// for active area
				if(!isInActiveArea) {
					cache.put(span.index, ref);
				}
			}
			
			// A cached picture may have been recorded at another row height, for example before a
			// zoom, so it is scaled to fit. For a 40x20 picture in a 30-pixel row of a 40-wide
			// header, the scale is 1.5, the scaled width is 60 and xOffset is -10, which keeps the
			// number centred.
			float scaleX = (float) hSpan / picture.getHeight();
			float xOffset = (w - picture.getWidth() * scaleX) / 2;
			tempRectF.set(xOffset, y, w - xOffset, y + hSpan);
			c.drawPicture(picture, tempRectF);

			c.restore();
			y += hSpan;
			c.drawLine(0, y, w, y, linePaint);
		}
		// Draws the edge line that faces the grid: on the left for right-to-left sheets, otherwise
		// in the last pixel column.
		if (viewState.sheet.isRightToLeft())
		{
			c.drawLine(0, 0, 0, h, linePaint);
		}
		else
		{
			c.drawLine(w - 1, 0, w - 1, h, linePaint);
		}
	}

	/**
	 * Fills the band behind one row number, unless protection hides the selection. With permission
	 * 16384 denied nothing is drawn. With permission 1024 denied nothing is drawn when the active
	 * cell's format reports isHiddenLocked.
	 */
	public void drawSelectionRect(Canvas c, final int y, final int w, final int hSpan, Paint fillPaint) {
		final CalcViewerActivity calcActivity = (CalcViewerActivity)getContext();
    SheetModel sheet = calcActivity.getBook().getActiveSheet();
  	// on a protected sheet, no highlight when the selection is not allowed
  	SheetProtection protection = sheet.protection;
    if(protection != null && protection.isProtected()) {
    	if(!protection.isAllowed(16384)) {
    		return;
    	}
    	if(!protection.isAllowed(1024)) {
    		SelectionRange range = sheet.getSelection();
    		if(sheet.getCellFormat(range.getActiveRow(), range.getActiveCol()).isHiddenLocked()) {
					return;
				}
    	}
    }
    
    c.drawRect(0, y + 1, w, y + hSpan, fillPaint);
  }

	@Override
	public boolean onLongClick(View v)
	{
		return true;
	}

	/**
	 * A long press on a row border starts a resize, and on a double tap it first auto-fits that
	 * row. A long press elsewhere selects the rows stored in onDown and starts the activity's
	 * action mode.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
		final ViewportState viewState = this.viewState;		
		final CalcViewerActivity calcActivity = (CalcViewerActivity) getContext();
		if (calcActivity.getBook().getActiveSheet().protection.isProtected() || calcActivity.isSearchMode()) return;
		
		adjustingRowHeight = false;
		// getResizeRow returns -1 when the touch is not on a row border, and then no resize
		// begins.
		final int rowIndex = viewState.getResizeRow(this.rowIndex, (int) e.getY());
		if (rowIndex != -1) {
			adjustingRowHeight = true;
		}
		if (adjustingRowHeight) {
			autoFitRange.setBounds(rowIndex, 0, rowIndex, viewState.getMaxColumn());
		}
		// selectionPending is cleared in onDown when the sheet is protected and permission 16 is
		// denied, so that case never resizes.
		if(adjustingRowHeight && selectionPending) {			
			autoFitRow(e);
			startRowResize(e);
		} else {
			adjustingRowHeight = false;
			moved = false;
			
			// The row selection happens only outside selection mode, and on tablets only from
			// Lollipop on.
			if(!viewState.bookView.selectionModeActive
					&& (!DisplayUtils.isTablet(calcActivity) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
				SheetModel sheet = viewState.sheet;
				SelectionRange selection = sheet.getSelection();
				CellRange range = selectionRange;
				int row = range.firstRow;
				
				range.setStartRow(row);
				selection.setRange(new CellRange(range.firstRow, 0, range.lastRow, viewState.getMaxColumn()), false);
				selection.mode = SelectionRange.MODE_ROWS;
				
				fireEvent(sheet, "selction", null, selection);
				mutableEvent.fireEvent(CVMutableEvent.create(
						this, "selectionMode", null, true));
				calcActivity.startActionMode();
				
			}	
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		final CalcViewerActivity calcActivity = (CalcViewerActivity) getContext();
		final BookView bookView = this.viewState.bookView;
		final ShapeList selectedShapeList = calcActivity.getSelectedShapes();
		if (selectedShapeList != null && selectedShapeList.getShapeCount() > 0) {
			SelectionUtils.setShapesSelected(selectedShapeList, false);
			calcActivity.setSelectedShapes(null);
			// Remembered so that onUp can make the shape selection visible again after the header
			// touch ends.
			hadShapesSelected = true;
		}else {
			hadShapesSelected = false;
		}
		int row = viewState.getRowAt(rowIndex, (int) e.getY());
		SheetModel activeSheet = viewState.sheet;
		selectionPending = true;
		selectionInProgress = true;
    SheetProtection protection = activeSheet.protection;
    if (protection != null && protection.isProtected()) {
    	if (!protection.isAllowed(16)) {
    		selectionPending = false;
			}
			if (!protection.isAllowed(16384)) {
				selectionInProgress = false;
			} else if (protection.isAllowed(1024)) {
				selectionInProgress = true;
			} else if (isRowSelectable(protection, row)) {
				selectionInProgress = true;
			} else {
				selectionInProgress = false;
			}
    } 
    if(calcActivity.isSearchMode()) {
    	selectionInProgress = false;
    }

		adjustingRowHeight = false;
		selectionMode = false;
		final ViewportState viewState = this.viewState;
		row = viewState.getRowAt(rowIndex, (int) e.getY());
		
		draggingSelection = false;
		// The pending selection starts as the single touched row across every column; onMove
		// extends it and onUp or onLongPress commits it.
		selectionRange.setBounds(row, 0, row, viewState.getMaxColumn());

		if ( selectionInProgress && calcActivity.actionMode != null
	    		&& !calcActivity.isSearchMode()
	        && !(bookView.pendingLayout || bookView.pendingRefresh) )
		{
			// check whether the tap was on the selection
			SheetModel sheet = viewState.sheet;
			SelectionRange selection = sheet.getSelection();
			// Dragging only continues an existing selection when the touch lands on its active row
			// while no layout or refresh is pending.
			draggingSelection = selection.getActiveRange().isEntireRow(sheet.getBook()) && selection.getActiveRow() == row;
		}	
		return true;
	}

	/**
	 * Sets up a drag of the row border under the touch and records the start position of the
	 * resize indicator. When the touch is within the visible row limit but on no border, it
	 * returns early and leaves the resize fields unchanged.
	 */
	protected final boolean startRowResize(MotionEvent e)
	{
		int startPos = 0;
		touchX = e.getX();
		touchY = e.getY();
		moved = false;
		final ViewportState viewState = this.viewState;
		int rowTouched = viewState.getRowAt(rowIndex, (int) touchY); 
		int row = viewState.getResizeRow(rowIndex, (int) e.getY());
		if (rowTouched <= viewState.visibleRowLimit) {
			if (row >= 0) {
				adjustingRowHeight = true;
			} else if (row < 0) {
				return true;
			}
		}
		adjustingRow = row;
		minAdjustHeight = viewState.getRowTop(row);
		// Picks the frozen-pane row bounds (index 0) only when freezing is on and the row lies
		// inside the frozen rows; otherwise it picks the scrolling pane (index 1).
		final int dataSets = ((!viewState.frozenEnabled) || (row >= viewState.frozenRowCount)) ? 1 : 0;
		final IntPair bounds = viewState.rowBounds[dataSets];
		startPos = viewState.getAdjustedHeight(row + 1, bounds.first, bounds.second);
		adjustBaseHeight = startPos;
		// selectionMode is set by autoFitRow, so after a double-tap auto-fit no indicator event is
		// sent.
		if (!selectionMode) {
			fireEvent(this, "rowHeightAdjusting", null, startPos + getTop());
		}
		return true;
	}

	
		/**
		 * Treats a long press whose down time falls within the double-tap timeout of the previous
		 * touch's down time as a double tap. It then recalculates the heights of the rows in
		 * autoFitRange and fires "autofit".
		 */
		public void autoFitRow(MotionEvent e)
{
 		if(e.getDownTime() - lastDownTime <= doubleTapTimeout) {//auto row fit
			selectionMode = true;
			final CalcViewerActivity calcActivity = (CalcViewerActivity) getContext();
			final BookView bookView = calcActivity.getBookView();
			final Workbook2 book = bookView.getBook();
			final SheetModel activeSheet = bookView.getActiveSheet();
			final RangeGroup selection = new RangeGroup();
			selection.add(autoFitRange);
			RowHeightCalculator2 heightCalc = new RowHeightCalculator2(book);
			heightCalc.calculateHeights(selection);
			fireEvent(activeSheet, "autofit", null, null);
 		}
	}
	
	@Override
	public boolean onMove(MotionEvent e)
	{
		if (draggingSelection)
		{
			int row = viewState.getRowAt(rowIndex, (int) e.getY());
			// The event is sent only when the row under the finger changes. onPropertyChanged
			// reads element 1 of the array to update the highlighted bounds.
			if (selectionRange.lastRow != row)
			{
				selectionRange.lastRow = row;
				fireEvent(this, "selectionAdjusting", null,
						new Object[] { new CellRange(row, viewState.getMaxRow(), row, viewState.getMaxRow()),
								new SelectionRange(selectionRange) });				
			}
		}
		if(DebugLog.isDebug())
{
			Log.i("Calcdroid", "moved x "+(int) e.getX()+" y " +
				""+(int) e.getY());
		}
		if (adjustingRowHeight)
		{
			// The indicator follows the finger from its start position but never rises above the
			// row's top. For example, a base of 200, a top of 150 and a drag of -70 give 130,
			// which is raised to 150.
			int delta = (int) (e.getY() - touchY);
			int startPos = 0;
			startPos = adjustBaseHeight + delta;
			if (startPos <= minAdjustHeight)
			{
				startPos = minAdjustHeight;
			}
			fireEvent(this, "rowHeightAdjusting", null, startPos + getTop());
		}
		else if (!moved)
		{
			final BookView bookView = viewState.bookView;			
			// no move detection on a protected sheet
			SheetModel sheet = bookView.getBook().getActiveSheet();
			SheetProtection protection = sheet.protection;
    	if (protection.isProtected()) {
    		return true;
    	}
			// Once the finger has travelled at least touchSlop from the down point the touch
			// counts as moved, and it is not checked again.
			int distance = (int) Math.hypot(e.getX() - touchX, e.getY() - touchY);
			if (distance >= touchSlop)
			{
				moved = true;
			}
		}
		return true;
	}

	/**
	 * Rows without RowInfo are created first. A height of zero or less hides every row from start
	 * to end. A positive height unhides them and fixes that custom height; each branch fires its
	 * own event.
	 */
	public void setRowHeight(int start, int end, short height)
	{
		SheetModel sheet = viewState.sheet;
		if (height <= 0) {
			for (int i = start; i <= end; i++) {
				RowInfo rowInfo = sheet.getRowInfo(i);
				if (rowInfo == null) {
					rowInfo = sheet.getOrCreateRow(i);
				}
				if (!rowInfo.isHidden()) {
					rowInfo.setHidden(true);
				}
			}
			fireEvent(sheet, "hiddenAttributeChanged", null, new SelectionRange(new CellRange(start, 0, end, viewState.getMaxColumn())));
		} else {
			for (int i = start; i <= end; i++) {
				RowInfo rowInfo = sheet.getRowInfo(i);
				if (rowInfo == null) {
					rowInfo = sheet.getOrCreateRow(i);
				}
				if (rowInfo.isHidden()) {
					rowInfo.setHidden(false);
				}
				rowInfo.setCustomHeight(true);
				rowInfo.setHeight(height);
			}
			fireEvent(sheet, "sizeChanged",null,null);
		}
	}

	@Override
	public boolean onUp(MotionEvent e)
	{
		final BookView bookView = viewState.bookView;
		try {
		  // Stored before anything else, so the next long press can measure its double-tap
		  // interval even when the rest of this method throws.
		  lastDownTime = e.getDownTime();
			// Commits the pending rows as a whole-row selection. This happens only in selection
			// mode, when no resize is running and the touch was allowed to select.
			if (bookView.isSelectionModeActive() && !adjustingRowHeight &&
					(draggingSelection || selectionInProgress))
			{
				SelectionRange selection;
				SheetModel sheet = viewState.sheet;
				final ViewportState viewState = this.viewState;
				selection = sheet.getSelection();							
				//this is use to show line for selected headers row/column
				CellRange range = selectionRange;
				int row = range.firstRow;
				
				range.setStartRow(row);
				selection.setRange(new CellRange(range.firstRow, 0, range.lastRow, viewState.getMaxColumn()), false);
				selection.mode = SelectionRange.MODE_ROWS;
				fireEvent(sheet, "selction", null, selection);
			}
			finishRowResize(e.getY());
		} catch (Exception x) {
  		// errors while releasing the touch are ignored
  	} finally {
			if(hadShapesSelected) {
				//enable the shape's selection visibility
				bookView.notifySelectionVisibility(true);
			}
		}
		return true;
	}

	protected final boolean finishRowResize(float y)
	{	
		boolean result = false;
		if (adjustingRowHeight)
		{
			fireEvent(this, "rowHeightAdjusted", null, null);
			// A release at the press position leaves the height unchanged. Otherwise the new
			// height is the row's current height plus the drag, for example 20 + 15 = 35.
			int deltaY = (int) (y - touchY);
			if (deltaY != 0)
			{
				int row = adjustingRow;
				CellRange range = viewState.sheet.getSelection().getActiveRange();
				// An active range of more than 1000 rows is resized through RowHeightTask, not
				// inline.
				if (range.lastRow - range.firstRow + 1 > 1000) {
					new RowHeightTask(this, row).execute(deltaY + viewState.getRowHeight(row, false));
				} else {
					setRowHeight(row, deltaY + viewState.getRowHeight(row, false));
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Applies a height in zoomed view pixels to the whole active range when the dragged row lies
	 * in it and the range spans entire rows, and to that row alone otherwise. The height is
	 * divided by the zoom first: 60 at zoom 2.0 passes 30.0 to UnitConverter.toPixels.
	 */
	protected final void setRowHeight(int row, int height)
	{
		SheetModel sheet = viewState.sheet;
		final SelectionRange selection = sheet.getSelection();
		
		CellRange range = selection.getActiveRange();
		final int startRow = range.firstRow, endRow = range.lastRow;
		if (row >= startRow && row <= endRow && range.isEntireRow(sheet.getBook()))
		{
			setRowHeight(startRow, endRow, (short) UnitConverter.toPixels((double) height / viewState.zoom));
			// Resizing frozen rows changes the frozen pane's size, so a new layout is requested.
			if(startRow < sheet.frozenRows) {
				requestLayout();
			}
		}
		else
		{
			setRowHeight(row, row, (short) UnitConverter.toPixels((double) height / viewState.zoom));
			if(row < viewState.sheet.frozenRows) {
				requestLayout();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// TODO: handle aspects of heightMeasureSpec that may restrict size outside of EXACTLY.
		int measuredWidth = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measureHeaderWidth(measuredWidth), measuredWidth);
	}
	
	/**
	 * setZoom must run after super.bindState, because it reads viewState for the padding and fills
	 * digitWidths before the width is measured.
	 */
	@Override
	public final void bindState(ViewportState viewState) {
		super.bindState(viewState);
		setZoom(viewState.zoom);
		updateSelectionBounds(viewState.sheet.getSelection().getActiveRange());
		updateWidth(getHeight());
		invalidate();		
	}

  @Override
	protected int getSuggestedMinimumWidth()
	{
		return minWidth;
	}
  
  /**
   * Refetches the visible row spans for the given height, then sums the digit widths of the last
   * visible row's one-based number. For example, a last index of 123 gives 124, and the widths of
   * 4, 2 and 1 are added. The result, plus padding on both sides, rounded, plus one pixel, is
   * returned, but never less than minWidth.
   */
  public final int measureHeaderWidth(int height)
	{
    final IntPair scrollOffset = this.scrollOffset;
		rowSpans = viewState.fetchRowSpans(rowIndex, height, scrollOffset);
		final int rowsHeight = rowSpans != null && rowSpans.count > 0? ((Span) rowSpans.last()).index : 0;
		final float advance;
    int leftVal = rowsHeight + 1;
    if (leftVal < 0)
    {
      throw new IllegalArgumentException("negative number: " + leftVal);
    }
    else if (leftVal == 0)
    {
      advance = digitWidths[0];
    }
    else
    {
      float sum = 0;
      float[] digitWidths = this.digitWidths;
      do
      {
        sum += digitWidths[leftVal % 10];
        leftVal /= 10;
      }
      while (leftVal > 0);
      advance = sum;
    }

    // width of the largest row number plus padding on both sides
    int width = (int) (advance + viewState.cellPadding * 2 + 0.5f) + 1;
    return width < minWidth? minWidth : width;
	}

	@Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		invalidate();
	}

	@Override
	protected final void setZoom(float zoom) {
		super.setZoom(zoom);
		// Digit widths change with the text size, which is presumably set by the superclass for
		// this zoom.
		textPaint.getTextWidths(digits, 0, 10, digitWidths);
		// The minimum fits one digit with padding on each side, doubled. For example, a digit
		// width of 10 and padding of 3 give (13 * 2 + 0.5) truncated to 26, plus 1, which is 27.
		minWidth = (int) ((digitWidths[0] + viewState.cellPadding) * 2.0f + 0.5f) + 1;
		updateWidth(getHeight());
		invalidate();
	}
	
	protected final void updateWidth(int height) {
		int width = measureHeaderWidth(height);
		// A new layout is requested only when the measured width differs from the current one.
		if(getWidth() != width) {
			requestLayout();
		}
	}
	
	/**
	 * Orders the first and last rows so the lower one is the start; rows 8 to 3 become 3 to 8.
	 */
	private void updateSelectionBounds(CellRange range) {

		final int start = range.firstRow, end = range.lastRow;
		if (end >= start) {
			selectionStartRow = start;
			selectionEndRow = end;
		} else {
			selectionStartRow = end;
			selectionEndRow = start;
		}
	}

	@Override
  public final void propertyChange(PropertyChangeEvent evt)
	{
		onPropertyChanged(evt.getPropertyName(), evt);
	}

	/**
	 * Events are handled when layout is not ready yet, when no viewport is bound, or when the
	 * viewport is available. Keys this header does not handle return false.
	 */
	public boolean onPropertyChanged(String key, PropertyChangeEvent evt)
	{
		boolean accept = !layoutReady || viewState == null || viewState.isAvailable();
		if (accept) {
			if ("activeSheet".equals(key)) {
				// Switching sheets only drops the cached row pictures.
				pictureCache.clear();
				
			} else if ("movedBy".equals(key) || "x".equals(key) ||
					"y".equals(key) || "rowTop".equals(key) || "colLeft".equals(key)) {			
        // Scroll events remeasure once the view has been laid out.
        if (layoutReady) {
					updateWidth(getHeight());
          invalidate();
				}
			} else if ("selectionAdjusting".equals(key)) {
				updateSelectionBounds(((SelectionRange) ((Object[]) evt.getNewValue())[1]).getActiveRange());
				updateWidth(getHeight());
				invalidate();
      } else if ("selction".equals(key)) {
				updateSelectionBounds(viewState.sheet.getSelection().getActiveRange());
        updateWidth(getHeight());
        invalidate();
      } else if ("zoom".equals(key) ||
      		"pivotZoomAdjusting".equals(key)	||
      		"pivotZoomAdjusted".equals(key)	 ) {
  			final float zoom = (Float) evt.getNewValue();
				setZoom(zoom);
			} else if("cellSelectionVisibility".equals(key)) {
					final boolean _cellSelectionVisible = (Boolean)evt.getNewValue();
					if(_cellSelectionVisible != cellSelectionVisible) {
						cellSelectionVisible = _cellSelectionVisible;
            updateWidth(getHeight());
            invalidate();
					}
      } else if ("sizeChanged".equals(key) ||
      		"hiddenAttributeChanged".equals(key) || 
        	
        	"autofit".equals(key) || 
        	"cellDataShifted".equals(key) ||
        	
        	"cellData".equals(key) ||
        	"cellFormat".equals(key) || "activeSheet".equals(key)) {
      	updateWidth(getHeight());
    		invalidate();
				pictureCache.clear();
      } else if ("autoFilterApplied".equals(key)) {
      	pictureCache.clear();
      } else if ("appStoped".equals(key)) {
      	pictureCache.clear();
      } else {
      	return false;
      }
		}
		return accept;

	}

	/**
	 * Returns true when the sheet is unprotected or protection allows permission 16384. onDown
	 * consults it only after permission 1024 has been denied.
	 */
	protected static boolean isRowSelectable(SheetProtection protection, int row) {
		boolean selectable = false;
		if (protection != null && protection.isProtected()) {
			// A locked-all sheet never allows row selection. Without range rules, every row passes
			// the check.
			// the model keeps no ranges left editable under protection: a row is selectable
			// while unlocked cells may be selected
			if (protection.isAllowed(16384)) {
				selectable = true;
			}
		} else {
			selectable = true;
		}
		return selectable;
	}
}
