/*
 * Maps a sheet's rows and columns to screen pixels at a zoom and keeps the scroll position of the
 * panes. Sizes come from the sheet scaled by scale (zoom times density); positions are sums of
 * those sizes, so getRowTop, getColumnLeft and the lookups that invert them walk rows or columns.
 * The scrolling panes' start, horizontalScroll[1] and verticalScroll[1], counts the frozen split,
 * and updateSplit shifts it whenever the split changes size so that the distance scrolled past the
 * split is kept. The header fetches store their first row or column in rowBounds and columnBounds,
 * which the band hit tests then read, so a fetch must come before those tests.
 */
package com.tf.thinkdroid.calc.view;

import java.awt.Rectangle;
import android.graphics.Rect;

import com.tf.common.awt.AwtUtils;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.view.data.Span;
import com.tf.thinkdroid.calc.view.data.SpanList;
import com.tf.thinkdroid.calcchart.view.data.CellPosition;
import com.tf.thinkdroid.calcchart.view.data.IntPair;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;

/**
 * The geometry of a sheet as one view shows it: row heights and column widths in pixels at the
 * zoom, where each row and column starts, the scroll position of the scrolling panes and which
 * rows and columns a pane shows.
 * <p>
 * Panes are numbered as the editor's panes number them (bit 0 the right side, bit 1 the bottom):
 * 0 the top-left pane, 1 the top-right, 2 the bottom-left and 3 the bottom-right (the only one
 * of a sheet without frozen panes).
 * With frozen panes the top panes hold the frozen rows and the left panes the frozen columns;
 * the others scroll.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ViewportState {

	/** The view this state lays out for; null for a state drawn off screen. */
	public BookView bookView;

	/** The sheet laid out. */
	public SheetModel sheet;

	/** The zoom factor, 1 for 100%. */
	public float zoom;

	/** Set when the sheet has frozen panes. */
	public boolean frozenEnabled;

	/** The rows above, and the columns before, the frozen split. */
	public int frozenRowCount, frozenColumnCount;

	/**
	 * The horizontal and vertical scrolling, as the editor reads them: [0] the frozen panes'
	 * own scroll (nothing scrolls them: 0), [1] where the scrolling panes start, in pixels from
	 * the sheet's leading edge or top (the split, freezeX or freezeY, plus the pixels scrolled
	 * past the first scrolling column or row). [1] - freezeX - [0] is how much further the
	 * scrolling panes are moved than the frozen ones.
	 */
	public final int[] horizontalScroll = new int[2];
	/**
	 * The rows' counterpart of horizontalScroll, counted from the sheet's top.
	 */
	public final int[] verticalScroll = new int[2];

	/** The largest scroll past the first scrolling column and row. */
	public int maxScrollX = Integer.MAX_VALUE, maxScrollY = Integer.MAX_VALUE;

	/**
	 * Where the scrolling panes start in the cells area: the pixels the frozen columns and rows
	 * take (0 without frozen panes), as last laid out.
	 */
	public int freezeX, freezeY;

	/**
	 * Screen pixels per model pixel at zoom 1: the model's pixels are 96 to the inch, as the
	 * cell fonts count them too.
	 */
	private final float density;

	/** Screen pixels per model pixel at the zoom (zoom times the screen's density). */
	public float scale;

	/**
	 * The animator, density and scale are set before updateFrozenPanes, which measures the split
	 * with them; at 240 dpi density is 2.5, and at zoom 1.5 scale is 3.75. cellPadding is 2 model
	 * pixels.
	 */
	public ViewportState(BookView bookView, SheetModel sheet, float zoom) {
		this.bookView = bookView;
		this.sheet = sheet;
		this.zoom = zoom;
		this.animator = new FlingRunnable(this);
		this.density = AwtUtils.getScreenDpi() / 96F;
		this.scale = zoom * density;
		this.cellPadding = 2 * getScale();
		updateFrozenPanes();
	}

	/**
	 * Reads the frozen split of the sheet again.
	 */
	public final void updateFrozenPanes() {
		// Without frozen panes both counts are 0, so the split sizes come out as 0.
		frozenEnabled = sheet.hasFreezePanes();
		frozenRowCount = frozenEnabled ? sheet.frozenRows : 0;
		frozenColumnCount = frozenEnabled ? sheet.frozenColumns : 0;
		updateSplit();
	}

	public final void setZoom(float zoom) {
		this.zoom = zoom;
		// scale must change before updateSplit, since the frozen widths are measured at the new
		// scale.
		scale = zoom * density;
		cellPadding = 2 * getScale();
		updateSplit();
	}

	/**
	 * Puts the split where the frozen rows and columns end now, the scrolling panes scrolled as
	 * far past it as before.
	 */
	private void updateSplit() {
		// Adds the change in split size to each start; when freezeX goes from 100 to 150 and
		// horizontalScroll[1] is 130, it becomes 180, still 30 past the split. On the first call
		// freezeX is 0, so the whole split is added.
		int x = getFrozenWidth(), y = getFrozenHeight();
		horizontalScroll[1] += x - freezeX;
		verticalScroll[1] += y - freezeY;
		freezeX = x;
		freezeY = y;
	}

	/** How much further the scrolling panes are moved than the frozen ones, across. */
	private int scrolledX() {
		// Sheet pixels scrolled past the first scrolling column, as setScrollPosition stored them.
		return horizontalScroll[1] - freezeX - horizontalScroll[0];
	}

	/** How much further the scrolling panes are moved than the frozen ones, down. */
	private int scrolledY() {
		return verticalScroll[1] - freezeY - verticalScroll[0];
	}

	/** The pixels between a header's or a cell's edge and its text, at the zoom. */
	public float cellPadding;

	/** The last row the row headers show. */
	public int visibleRowLimit;

	/**
	 * For each band of row headers (0 the frozen rows, 1 the scrolling ones): its first row and
	 * the pixels of that row above the band's top, as last fetched.
	 */
	public final IntPair[] rowBounds = { new IntPair(), new IntPair() };

	/**
	 * Whether this is the state the book view shows (not that of a sheet shown before).
	 */
	public final boolean isAvailable() {
		// A state drawn off screen, with a null bookView, is never available.
		return bookView != null && bookView.viewModel == this;
	}

	/**
	 * The rows a band of row headers height pixels high shows (numbered as the panes they stand
	 * beside: 0 the frozen rows, none without frozen panes; 2 the scrolling rows); scrollOffset
	 * gets the first row and the pixels of it above the band's top.
	 */
	public final SpanList fetchRowSpans(int index, int height, IntPair scrollOffset) {
		SpanList spans = new SpanList();
		// index >> 1 maps panes 0 and 1 to band 0, and 2 and 3 to band 1.
		IntPair bounds = rowBounds[index >> 1];
		if (index == 0 && !frozenEnabled) {
			bounds.first = 0;
			bounds.second = 0;
		} else {
			RowBounds rb = new RowBounds();
			// countRows is given pane 0 for the frozen rows, and for the scrolling rows pane 2
			// with frozen panes or 3 without; both of those scroll rows.
			int count = countRows(index == 0 ? 0 : (frozenEnabled ? 2 : 3), height, rb);
			for (int row = rb.index; row < rb.index + count; row++) {
				spans.add(new Span(row, getRowHeight(row, false)));
			}
			bounds.first = rb.index;
			bounds.second = rb.offset;
			if (index == 2) {
				// When no rows are counted, visibleRowLimit falls back to the band's first row.
				visibleRowLimit = rb.index + Math.max(0, count - 1);
			}
		}
		scrollOffset.first = bounds.first;
		scrollOffset.second = bounds.second;
		return spans;
	}

	/**
	 * The row at y pixels from the top of the pane, or of the band of row headers beside it
	 * (0 and 1 the frozen rows, 2 and 3 the scrolling ones).
	 */
	public final int getRowAt(int index, int y) {
		IntPair bounds = rowBounds[index >> 1];
		// Turns a band y into a sheet y, from the first row's top plus its hidden part, and clamps
		// a negative y to 0; with the first row's top 400, offset 6 and y 30, the sheet y is 436.
		return getRowAt(getRowTop(bounds.first) + bounds.second + Math.max(0, y));
	}

	/**
	 * The row whose bottom edge a touch at y pixels from the top of the band reaches (within 8
	 * pixels at 96 dpi), -1 for none.
	 */
	public final int getResizeRow(int index, int y) {
		// Touch reach is 8 model pixels at screen density: 16 pixels when density is 2. A touch
		// near a row's top counts for the row above, unless that row is outside the band.
		int row = getRowAt(index, y);
		IntPair bounds = rowBounds[index >> 1];
		int top = getAdjustedHeight(row, bounds.first, bounds.second);
		int bottom = top + getRowHeight(row, false);
		int reach = Math.round(8 * density);
		if (bottom - y <= reach) {
			return row;
		}
		if (y - top <= reach && row > bounds.first) {
			return row - 1;
		}
		return -1;
	}

	/**
	 * Where the row starts in a band whose first row is firstRow, offset pixels of it above the
	 * band's top.
	 */
	public final int getAdjustedHeight(int row, int firstRow, int offset) {
		return getRowTop(row) - getRowTop(firstRow) - offset;
	}

	/**
	 * For each band of column headers (0 the frozen columns, 1 the scrolling ones): its first
	 * column and the pixels of that column before the band's leading edge, as last fetched.
	 */
	public final IntPair[] columnBounds = { new IntPair(), new IntPair() };

	/**
	 * The columns a band of column headers width pixels wide shows (band 0 the frozen columns,
	 * none without frozen panes; band 1 the scrolling columns); scrollOffset gets the first
	 * column and the pixels of it before the band's leading edge.
	 */
	public final SpanList fetchColumnSpans(int index, int width, IntPair scrollOffset) {
		SpanList spans = new SpanList();
		// The band number indexes columnBounds directly here, so index is 0 or 1, not a pane
		// number.
		IntPair bounds = columnBounds[index];
		if (index == 0 && !frozenEnabled) {
			bounds.first = 0;
			bounds.second = 0;
		} else {
			CellPosition cp = new CellPosition();
			// countColumns is given pane 0 for the frozen columns, and for the scrolling columns
			// pane 1 with frozen panes or 3 without.
			int count = countColumns(index == 0 ? 0 : (frozenEnabled ? 1 : 3), width, cp);
			for (int col = cp.index; col < cp.index + count; col++) {
				spans.add(new Span(col, getColumnWidth(col, false)));
			}
			bounds.first = cp.index;
			bounds.second = cp.offset;
		}
		scrollOffset.first = bounds.first;
		scrollOffset.second = bounds.second;
		return spans;
	}

	/**
	 * The column at x pixels from the leading edge of the pane, or of the band of column headers
	 * over it (0 and 2 the frozen columns, 1 and 3 the scrolling ones).
	 */
	public final int getColumnAt(int index, int x) {
		// index & 1 maps panes 0 and 2 to band 0, and 1 and 3 to band 1.
		IntPair bounds = columnBounds[index & 1];
		return getColumnAt(getColumnLeft(bounds.first) + bounds.second + Math.max(0, x));
	}

	/**
	 * The column whose trailing edge a touch at x pixels from the leading edge of the band
	 * reaches (within 8 pixels at 96 dpi), -1 for none.
	 */
	public final int getResizeIndexAt(int index, int x) {
		int col = getColumnAt(index, x);
		// columnBounds is read with index itself, so callers pass a band number, 0 or 1.
		IntPair bounds = columnBounds[index];
		int left = getColumnLeft(col) - getColumnLeft(bounds.first) - bounds.second;
		int right = left + getColumnWidth(col, false);
		int reach = Math.round(8 * density);
		if (right - x <= reach) {
			return col;
		}
		if (x - left <= reach && col > bounds.first) {
			return col - 1;
		}
		return -1;
	}

	/**
	 * Screen pixels per model pixel.
	 */
	public final float getScale() {
		return scale;
	}

	public final int getMaxRow() {
		return sheet.getMaxRow();
	}

	public final int getMaxColumn() {
		return sheet.getMaxColumn();
	}

	/**
	 * The width of the column in pixels at the zoom; 0 for a hidden column.
	 */
	public final int getColumnWidth(int col) {
		return getColumnWidth(col, false);
	}

	/**
	 * The width of the column in pixels; at the zoom unless unscaled. 0 for a hidden column.
	 */
	public final int getColumnWidth(int col, boolean unscaled) {
		if (sheet.isColumnHidden(col)) {
			return 0;
		}
		// Unscaled sizes use density alone, the size at zoom 1; a width of 64 at scale 1.5 rounds
		// to 96.
		return Math.round(sheet.getColumnWidth(col) * (unscaled ? density : getScale()));
	}

	/**
	 * The height of the row in pixels; at the zoom unless unscaled. 0 for a hidden row.
	 */
	public final int getRowHeight(int row, boolean unscaled) {
		// Heights in twips are converted with UnitConverter.TWIPS_PER_PIXEL and the chosen scale.
		return toHeight(sheet.getRowHeight(row), unscaled ? density : getScale());
	}

	private static int toHeight(int twips, float scale) {
		// Each row is rounded by itself, so a sum of rows here matches the sum the drawing code
		// builds from getRowHeight.
		return Math.round(twips * scale / UnitConverter.TWIPS_PER_PIXEL);
	}

	/**
	 * Where the row starts, in pixels from the top of the sheet at the zoom.
	 */
	public final int getRowTop(int row) {
		// Starts as if every row had the default height, then corrects for each recorded row above
		// row; with default 20 and row 3 at 30, getRowTop(5) is 100 + 10 = 110. The loop stops at
		// the first recorded row at or past row, so it relies on sheet.rows() being in ascending
		// order.
		float scale = getScale();
		int defaultHeight = toHeight(sheet.getDefaultRowHeight(), scale);
		int top = row * defaultHeight;
		for (RowInfo info : sheet.rows()) {
			if (info.getRow() >= row) {
				break;
			}
			top += toHeight(sheet.getRowHeight(info.getRow()), scale) - defaultHeight;
		}
		return top;
	}

	/**
	 * Where the column starts, in pixels from the left of the sheet at the zoom.
	 */
	public final int getColumnLeft(int col) {
		// Sums every column before col, so the cost grows with col.
		int left = 0;
		for (int c = 0; c < col; c++) {
			left += getColumnWidth(c);
		}
		return left;
	}

	/**
	 * Where the column starts in the pane, in pixels from the pane's leading edge: the panes
	 * right of the frozen columns (or the only pane) moved by the scrolling panes' scroll, the
	 * others by the frozen panes' own.
	 */
	public final int getColumnLeft(int pane, int col) {
		// Subtracting the whole of horizontalScroll[1], split included, puts the first scrolling
		// column at 0 of a scrolling pane, less the pixels scrolled past it.
		return getColumnLeft(col) - (scrollsColumns(pane) ? horizontalScroll[1] : horizontalScroll[0]);
	}

	/**
	 * Where the row starts in the pane, in pixels from the pane's top: the panes below the frozen
	 * rows (or the only pane) moved by the scrolling panes' scroll, the others by the frozen
	 * panes' own.
	 */
	public final int getRowTop(int pane, int row) {
		return getRowTop(row) - (scrollsRows(pane) ? verticalScroll[1] : verticalScroll[0]);
	}

	/**
	 * The range's rectangle in the pane's pixels, where the pane draws it (or would, past its
	 * edges).
	 */
	public final void getRangeBounds(int pane, CellRange range, Rect out) {
		// As in getColumnLeft(int, int), the scrolling panes' origin is the split, so a range in a
		// scrolling pane starts at its sheet position less the split and the scroll.
		int dx = scrollsColumns(pane) ? horizontalScroll[1] : horizontalScroll[0];
		int dy = scrollsRows(pane) ? verticalScroll[1] : verticalScroll[0];
		out.set(getColumnLeft(range.firstCol) - dx, getRowTop(range.firstRow) - dy,
				getColumnLeft(range.lastCol + 1) - dx, getRowTop(range.lastRow + 1) - dy);
	}

	/**
	 * The row at y pixels from the top of the sheet: rows without a record of their own take
	 * the default height, so only the recorded rows are walked.
	 */
	public final int getRowAt(int y) {
		// With default 20 and only row 3 at 30: y 70 passes rows 0 to 2 (60 pixels) and lands in
		// row 3 (60 to 90); y 95 leaves the loop with top 90 and row 4, giving 4 + 5/20 = 4. The
		// result never exceeds getMaxRow.
		int max = getMaxRow();
		int defaultHeight = toHeight(sheet.getDefaultRowHeight(), getScale());
		int top = 0;
		int row = 0;
		for (RowInfo info : sheet.rows()) {
			int r = info.getRow();
			if (r > max) {
				break;
			}
			int plain = (r - row) * defaultHeight;
			if (y < top + plain) {
				return row + (y - top) / defaultHeight;
			}
			top += plain;
			int h = getRowHeight(r, false);
			if (y < top + h) {
				return r;
			}
			top += h;
			row = r + 1;
		}
		// A default height of 0 would divide by zero below, so the next row after the walk is
		// returned instead.
		if (defaultHeight <= 0) {
			return Math.min(row, max);
		}
		return Math.min(max, row + Math.max(0, y - top) / defaultHeight);
	}

	/**
	 * The column at x pixels from the left of the sheet.
	 */
	public final int getColumnAt(int x) {
		// Walks from column 0; an x past every column stops at getMaxColumn, and a negative x
		// gives 0.
		int col = 0;
		int left = 0;
		int max = getMaxColumn();
		while (col < max) {
			int right = left + getColumnWidth(col);
			if (x < right) {
				break;
			}
			left = right;
			col++;
		}
		return col;
	}

	/**
	 * The rectangle a shape's cell anchor covers, in pixels at the zoom: from the sheet's
	 * top-left corner when absolute, else as the cells area shows it (frozen rows and columns
	 * stay put, the others move with the scroll).
	 */
	public final Rectangle cellBoundsToRect(CellBounds2 bounds, boolean absolute) {
		AnchorBounds a = bounds.anchor;
		// Column offsets are in 1024ths of the column's width and row offsets in 256ths of the
		// row's height; offset 512 in an 80-pixel column is 40 pixels.
		int left = getColumnLeft(a.firstCol) + getColumnWidth(a.firstCol) * a.firstColOffset / 1024;
		int top = getRowTop(a.firstRow) + getRowHeight(a.firstRow, false) * a.firstRowOffset / 256;
		int right = getColumnLeft(a.lastCol) + getColumnWidth(a.lastCol) * a.lastColOffset / 1024;
		int bottom = getRowTop(a.lastRow) + getRowHeight(a.lastRow, false) * a.lastRowOffset / 256;
		if (!absolute) {
			int fw = freezeX, fh = freezeY;
			// The test is on each edge's pixel, not its column: an edge within the frozen width
			// stays put, and one past it is moved back by the scroll.
			left -= left < fw ? 0 : scrolledX();
			right -= right < fw ? 0 : scrolledX();
			top -= top < fh ? 0 : scrolledY();
			bottom -= bottom < fh ? 0 : scrolledY();
		}
		return new Rectangle(left, top, right - left, bottom - top);
	}

	/**
	 * The cell anchor of a rectangle in pixels at the zoom (absolute or as the cells area shows
	 * it, as cellBoundsToRect): cellBoundsToRect's inverse.
	 */
	public final CellBounds2 toCellBounds(Rectangle rect, boolean absolute) {
		// Adds back what cellBoundsToRect subtracted, using the same per-edge test against the
		// split.
		int left = rect.x, top = rect.y, right = rect.x + rect.width, bottom = rect.y + rect.height;
		if (!absolute) {
			int fw = freezeX, fh = freezeY;
			left += left < fw ? 0 : scrolledX();
			right += right < fw ? 0 : scrolledX();
			top += top < fh ? 0 : scrolledY();
			bottom += bottom < fh ? 0 : scrolledY();
		}
		int firstCol = getColumnAt(left), lastCol = getColumnAt(right);
		int firstRow = getRowAt(top), lastRow = getRowAt(bottom);
		return new CellBounds2(new AnchorBounds(firstRow, offsetIn(top - getRowTop(firstRow), getRowHeight(firstRow, false), 256),
				firstCol, offsetIn(left - getColumnLeft(firstCol), getColumnWidth(firstCol), 1024),
				lastRow, offsetIn(bottom - getRowTop(lastRow), getRowHeight(lastRow, false), 256),
				lastCol, offsetIn(right - getColumnLeft(lastCol), getColumnWidth(lastCol), 1024)));
	}

	/** How far into a cell of the size the pixels reach, in parts of it (1024ths or 256ths). */
	private static int offsetIn(int pixels, int size, int parts) {
		// Clamped to 0..parts-1; 40 pixels into an 80-pixel column gives 512, and a hidden
		// (zero-size) cell gives 0.
		return size > 0 ? Math.max(0, Math.min(parts - 1, pixels * parts / size)) : 0;
	}

	/** True for the panes below the frozen rows (or the only pane). */
	private boolean scrollsRows(int pane) {
		return !frozenEnabled || pane == 2 || pane == 3;
	}

	/** True for the panes right of the frozen columns (or the only pane). */
	private boolean scrollsColumns(int pane) {
		return !frozenEnabled || pane == 1 || pane == 3;
	}

	/**
	 * The pixels the frozen rows take; 0 without frozen panes.
	 */
	public final int getFrozenHeight() {
		// getRowTop(0) is 0, so no frozen rows take no pixels.
		return getRowTop(frozenRowCount);
	}

	/**
	 * The pixels the frozen columns take; 0 without frozen panes.
	 */
	public final int getFrozenWidth() {
		return getColumnLeft(frozenColumnCount);
	}

	/**
	 * The rectangle the range covers on the screen: frozen rows and columns stay where they are,
	 * the others move with the scroll.
	 */
	public final void getRangeBounds(CellRange range, Rect out) {
		// Unlike the pane form, the result is in the whole cells area's pixels, and whether an
		// edge scrolls is decided by its row or column index against the frozen counts.
		int left = getColumnLeft(range.firstCol);
		int right = getColumnLeft(range.lastCol) + getColumnWidth(range.lastCol);
		int top = getRowTop(range.firstRow);
		int bottom = getRowTop(range.lastRow) + getRowHeight(range.lastRow, false);
		if (range.firstCol >= frozenColumnCount) {
			left -= scrolledX();
		}
		if (range.lastCol >= frozenColumnCount) {
			right -= scrolledX();
		}
		if (range.firstRow >= frozenRowCount) {
			top -= scrolledY();
		}
		if (range.lastRow >= frozenRowCount) {
			bottom -= scrolledY();
		}
		out.set(left, top, right, bottom);
	}

	/** How far across the scrolling panes are scrolled, as setScrollPosition takes it. */
	public final int getScrollX() {
		return scrolledX();
	}

	/** How far down the scrolling panes are scrolled, as setScrollPosition takes it. */
	public final int getScrollY() {
		return scrolledY();
	}

	/**
	 * Scrolls the scrolling panes to x, y pixels past the first scrolling column and row.
	 */
	public final void setScrollPosition(int x, int y) {
		// Stores the split and the frozen panes' own scroll with the clamped distance, so
		// scrolledX returns x again; with freezeX 150 and [0] 0, x 40 stores 190. Negative values
		// become 0.
		horizontalScroll[1] = freezeX + horizontalScroll[0] + Math.max(0, Math.min(x, maxScrollX));
		verticalScroll[1] = freezeY + verticalScroll[0] + Math.max(0, Math.min(y, maxScrollY));
	}

	/**
	 * Scrolls the pane's book view so that the scrolling panes start at x, y (counted as
	 * horizontalScroll[1] and verticalScroll[1] count them), telling its listeners as a move.
	 */
	public final void scrollTo(SheetView pane, int x, int y) {
		// Passes moveBy the difference between the wanted start and the current one.
		pane.getBookView().moveBy(x - horizontalScroll[1], y - verticalScroll[1]);
	}

	/**
	 * Scrolls by dx, dy pixels.
	 */
	public final void scrollBy(int dx, int dy) {
		// Goes through setScrollPosition, so the result is clamped the same way.
		setScrollPosition(scrolledX() + dx, scrolledY() + dy);
	}

	/**
	 * Scrolls so that the row and the column are the first the scrolling panes show.
	 */
	public final void setTopLeft(int row, int col) {
		// Column and row indexes inside the frozen area are raised to the first scrolling one;
		// subtracting the split gives the scroll past it, so setTopLeft(0, 0) scrolls to 0, 0.
		setScrollPosition(getColumnLeft(Math.max(col, frozenColumnCount)) - getFrozenWidth(),
				getRowTop(Math.max(row, frozenRowCount)) - getFrozenHeight());
	}

	/** The fling that scrolls the panes after a swipe. */
	public final FlingRunnable animator;

	/**
	 * Whether a fling is scrolling the panes.
	 */
	public final boolean isAnimating() {
		// The scroller is checked for null before the runnable is asked.
		return animator.scroller != null && animator.isScrolling();
	}

	/**
	 * Whether a fling is scrolling the panes (as isAnimating).
	 */
	public final boolean isScrolling() {
		return isAnimating();
	}

	/**
	 * The row of the shown sheet's active cell.
	 */
	public final int getActiveRow() {
		return sheet.getSelection().getActiveRow();
	}

	/**
	 * The column of the shown sheet's active cell.
	 */
	public final int getActiveCol() {
		return sheet.getSelection().getActiveCol();
	}

	/**
	 * The first row the scrolling panes show.
	 */
	public final int getTopRow() {
		// verticalScroll[1] is a sheet y, since it counts from the sheet's top with the split
		// included.
		return getRowAt(verticalScroll[1]);
	}

	/**
	 * The first column the scrolling panes show.
	 */
	public final int getLeftColumn() {
		return getColumnAt(horizontalScroll[1]);
	}

	/**
	 * The last column the scrolling panes show (in part or whole).
	 */
	public final int getLastVisibleColumn() {
		// Reads the width of pane 3 from bookView, so this needs a state with a view; the -1 makes
		// it the pane's last pixel.
		return getColumnAt(horizontalScroll[1] + Math.max(0, bookView.getPaneWidth(3) - 1));
	}

	/**
	 * Counts the rows the pane shows in height pixels; bounds gets the first row and the pixels
	 * of it above the pane's top.
	 */
	public final int countRows(int pane, int height, RowBounds bounds) {
		int limit;
		int start;
		// A scrolling pane starts at the row under verticalScroll[1], partly hidden by offset, and
		// may run to the last row; a frozen pane starts at row 0 and stops at the frozen count.
		if (scrollsRows(pane)) {
			int y = verticalScroll[1];
			bounds.index = getRowAt(y);
			bounds.offset = y - getRowTop(bounds.index);
			start = bounds.index;
			limit = getMaxRow() + 1;
		} else {
			bounds.index = 0;
			bounds.offset = 0;
			start = 0;
			limit = frozenRowCount;
		}
		int count = 0;
		int covered = -bounds.offset;
		// Counts rows until they cover height; with offset 5, height 50 and rows of 20, covered
		// goes -5, 15, 35, 55, so 3 rows are counted.
		for (int row = start; row < limit && covered < height; row++) {
			covered += getRowHeight(row, false);
			count++;
		}
		return count;
	}

	/**
	 * Counts the columns the pane shows in width pixels; bounds gets the first column and the
	 * pixels of it before the pane's leading edge.
	 */
	public final int countColumns(int pane, int width, CellPosition bounds) {
		int limit;
		int start;
		// Same as countRows for columns: the scrolling start comes from horizontalScroll[1], and a
		// frozen pane stops at the frozen column count.
		if (scrollsColumns(pane)) {
			int x = horizontalScroll[1];
			bounds.index = getColumnAt(x);
			bounds.offset = x - getColumnLeft(bounds.index);
			start = bounds.index;
			limit = getMaxColumn() + 1;
		} else {
			bounds.index = 0;
			bounds.offset = 0;
			start = 0;
			limit = frozenColumnCount;
		}
		int count = 0;
		int covered = -bounds.offset;
		for (int col = start; col < limit && covered < width; col++) {
			covered += getColumnWidth(col);
			count++;
		}
		return count;
	}
}
