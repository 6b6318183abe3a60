/*
 * Paints one pane of sheet cells onto a Canvas in layers, each later pass drawing over the earlier
 * ones: a white background, cell fills, grid lines, merged ranges repainted over the grid,
 * borders, cell text, and finally the selection highlight. draw first builds arrays of row and
 * column edge pixels from the ViewportState sizes, and every pass reads its boxes from them. The
 * shared rect field carries one box at a time: cellRect writes it and fillCell, drawBorders and
 * drawText read it, so cellRect must run just before each of them. The paints and rect are reused
 * across calls, and width and height must be set before draw.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.thinkdroid.calc.util.GradientShaders;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

import java.util.ArrayList;

/**
 * Draws the cells of a sheet pane as a DrawContext gives them: the fills, the grid lines, the
 * borders, merged cells as one cell, and each cell's text in its font, colour and alignment,
 * with the selected range highlighted. Thumbnails, exported images and the book view draw
 * through it.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ThumbnailSettings {

	/** The context of the pane drawn last. */
	public DrawContext drawContext;

	/** The palette index the files use for "automatic". */
	private static final byte AUTO_COLOR = 56;

	private static final int GRID_COLOR = 0xFFD0D7E5;
	private static final int SELECTION_COLOR = 0x3320A0E0;
	private static final int SELECTION_BORDER_COLOR = 0xFF217346;

	/** Draws the highlighted selection range. */
	public boolean drawSelection = true;

	/** Set when the drawing goes to a file: no grid lines. */
	public boolean exportMode;

	/** Set when the drawing is on screen and answers to touches. */
	public boolean interactive = true;

	/** The size of the area drawn on. */
	public int width, height;

	protected final Context context;

	private final Paint fillPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Paint textPaint = PaintUtils.createPaint();
	/**
	 * Scratch box in canvas pixels, already mirrored for right-to-left sheets; cellRect is the
	 * only method that writes it.
	 */
	private final Rect rect = new Rect();

	/**
	 * The fill and line paints keep their styles for the object's life; only their colour, width
	 * and shader change per call.
	 */
	public ThumbnailSettings(Context context) {
		this.context = context;
		fillPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Bounds the white background and the grid lines, and is the edge that right-to-left boxes are
	 * mirrored against.
	 */
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Draws the rows and columns of the context on the canvas, the first at the top-left
	 * corner (top-right on a right-to-left sheet).
	 */
	public void draw(Canvas canvas, DrawContext ctx) {
		drawContext = ctx;
		SheetModel sheet = ctx.sheet;
		ViewportState vs = ctx.viewport;
		Workbook2 book = sheet.getBook();
		boolean rtl = sheet.isRightToLeft();

		int rows = ctx.rowCount, cols = ctx.columnCount;
		// ys[i] is the top pixel of the pane's i-th row and ys[rows] the bottom of the last one,
		// starting negative so that the part of the first row scrolled away lies above the canvas;
		// with offset 5 and rows of 20, ys is -5, 15, 35.
		int[] ys = new int[rows + 1];
		int[] xs = new int[cols + 1];
		ys[0] = -ctx.topRowOffset;
		for (int i = 0; i < rows; i++) {
			ys[i + 1] = ys[i] + vs.getRowHeight(ctx.topRow + i, false);
		}
		xs[0] = -ctx.leftColumnOffset;
		for (int i = 0; i < cols; i++) {
			xs[i + 1] = xs[i] + vs.getColumnWidth(ctx.leftColumn + i);
		}
		// Inclusive sheet indexes of the last row and column drawn, used to skip merged ranges
		// outside the pane and to cut the selection short.
		int lastRow = ctx.topRow + rows - 1;
		int lastCol = ctx.leftColumn + cols - 1;

		fillPaint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, width, height, fillPaint);

		// fills
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				CellFormat format = sheet.getCellFormat(ctx.topRow + r, ctx.leftColumn + c);
				// Cells with neither a pattern nor gradient data keep the white background.
				if (format.fillPattern != 0 || format.extraInfo != null) {
					cellRect(xs[c], ys[r], xs[c + 1], ys[r + 1], rtl);
					fillCell(canvas, book, format);
				}
			}
		}

		// grid lines
		if (sheet.isGridlineShown() && !exportMode) {
			// A stroke width of 0 is Android's hairline, one pixel wide whatever the canvas scale.
			linePaint.setStrokeWidth(0);
			linePaint.setColor(sheet.gridlineColorIndex == AUTO_COLOR ? GRID_COLOR
					: book.getPalette().getColorValue(sheet.gridlineColorIndex));
			for (int r = 1; r <= rows; r++) {
				// Each line sits on the last pixel row inside row r-1, which is also where
				// drawBorders puts a bottom border.
				canvas.drawLine(0, ys[r] - 1, width, ys[r] - 1, linePaint);
			}
			for (int c = 1; c <= cols; c++) {
				// Mirroring pixel xs[c]-1 across width gives width-1-(xs[c]-1), which is
				// width-xs[c].
				int x = rtl ? width - xs[c] : xs[c] - 1;
				canvas.drawLine(x, 0, x, height, linePaint);
			}
		}

		// merged cells cover the grid lines inside them
		ArrayList merged = new ArrayList();
		MergedCells mergedCells = sheet.mergedCells;
		for (int i = 0; i < mergedCells.count; i++) {
			CellRange m = mergedCells.items[i];
			if (m.lastRow < ctx.topRow || m.firstRow > lastRow || m.lastCol < ctx.leftColumn || m.firstCol > lastCol) {
				continue;
			}
			merged.add(m);
			// rowSpan is negative when the range starts above the pane; with topRow 10, firstRow
			// 8, rows of 20 and ys[0] 0, top is -40.
			int top = ys[0] + rowSpan(vs, ctx.topRow, m.firstRow);
			int left = xs[0] + columnSpan(vs, ctx.leftColumn, m.firstCol);
			int bottom = top + rowSpan(vs, m.firstRow, m.lastRow + 1);
			int right = left + columnSpan(vs, m.firstCol, m.lastCol + 1);
			// Ending the box one pixel short leaves the range's outer grid lines, which lie on
			// those last pixels, while the lines inside it are painted over.
			cellRect(left, top, right - 1, bottom - 1, rtl);
			CellFormat format = sheet.getCellFormat(m.firstRow, m.firstCol);
			if (format.fillPattern != 0 || format.extraInfo != null) {
				fillCell(canvas, book, format);
			} else {
				// A range with no fill is painted white so that the grid lines inside it
				// disappear.
				fillPaint.setColor(Color.WHITE);
				canvas.drawRect(rect, fillPaint);
			}
		}

		// borders
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				CellFormat format = sheet.getCellFormat(ctx.topRow + r, ctx.leftColumn + c);
				// Borders come after the merged-range covers so that those covers cannot hide
				// them; each cell's own format is used, even inside a merged range.
				if (format.hasBorders()) {
					cellRect(xs[c], ys[r], xs[c + 1], ys[r + 1], rtl);
					drawBorders(canvas, book.getPalette(), format, rtl);
				}
			}
		}

		// texts
		for (int r = 0; r < rows; r++) {
			int row = ctx.topRow + r;
			for (int c = 0; c < cols; c++) {
				int col = ctx.leftColumn + c;
				CVCell cell = sheet.getCell(row, col);
				if (cell == null || cell.isEmpty()) {
					continue;
				}
				CellRange m = sheet.mergedCells.getAt(row, col);
				int left = xs[c], top = ys[r], right = xs[c + 1], bottom = ys[r + 1];
				if (m != null) {
					// Only the top-left cell of a merged range draws text, in a box stretched over
					// the whole range; the other cells of the range are skipped.
					if (m.firstRow != row || m.firstCol != col) {
						continue;
					}
					bottom = top + rowSpan(vs, m.firstRow, m.lastRow + 1);
					right = left + columnSpan(vs, m.firstCol, m.lastCol + 1);
				}
				drawText(canvas, sheet, book, cell, row, col, left, top, right, bottom, vs, rtl);
			}
		}
		// merged cells whose first cell lies above or before the drawn area
		for (int i = 0; i < merged.size(); i++) {
			CellRange m = (CellRange) merged.get(i);
			// Ranges whose first cell is inside the pane were already drawn above, so only those
			// that begin above or before it are drawn here, with boxes starting at negative
			// offsets that drawText clips.
			if (m.firstRow >= ctx.topRow && m.firstCol >= ctx.leftColumn) {
				continue;
			}
			CVCell cell = sheet.getCell(m.firstRow, m.firstCol);
			if (cell == null || cell.isEmpty()) {
				continue;
			}
			int top = ys[0] + rowSpan(vs, ctx.topRow, m.firstRow);
			int left = xs[0] + columnSpan(vs, ctx.leftColumn, m.firstCol);
			drawText(canvas, sheet, book, cell, m.firstRow, m.firstCol, left, top,
					left + columnSpan(vs, m.firstCol, m.lastCol + 1), top + rowSpan(vs, m.firstRow, m.lastRow + 1), vs, rtl);
		}

		// selection
		if (drawSelection && ctx.selectedIndex >= 0) {
			SelectionRange selection = sheet.getSelection();
			if (ctx.selectedIndex < selection.getRangeCount()) {
				CellRange s = selection.getRange(ctx.selectedIndex);
				int top = ys[0] + rowSpan(vs, ctx.topRow, s.firstRow);
				int left = xs[0] + columnSpan(vs, ctx.leftColumn, s.firstCol);
				// Clamping the last row to one past the pane keeps the sum short; a selection of
				// rows 10 to 60000 in a pane that ends at row 30 sums heights only up to row 31.
				int bottom = top + rowSpan(vs, s.firstRow, Math.min(s.lastRow, lastRow + 1) + 1);
				int right = left + columnSpan(vs, s.firstCol, Math.min(s.lastCol, lastCol + 1) + 1);
				cellRect(left, top, right - 1, bottom - 1, rtl);
				fillPaint.setColor(SELECTION_COLOR);
				canvas.drawRect(rect, fillPaint);
				linePaint.setColor(SELECTION_BORDER_COLOR);
				linePaint.setStrokeWidth(2);
				canvas.drawRect(rect, linePaint);
			}
		}
	}

	/**
	 * The pixels from the top of row from to the top of row to (negative when to lies above).
	 */
	private static int rowSpan(ViewportState vs, int from, int to) {
		// Sums the heights of the rows between the two bounds, the lower one included, and negates
		// the sum when to is below from; rowSpan(vs, 5, 3) is minus the heights of rows 3 and 4.
		// The cost grows with the distance.
		int sum = 0;
		for (int r = Math.min(from, to); r < Math.max(from, to); r++) {
			sum += vs.getRowHeight(r, false);
		}
		return to >= from ? sum : -sum;
	}

	/**
	 * Works like rowSpan, over column widths.
	 */
	private static int columnSpan(ViewportState vs, int from, int to) {
		int sum = 0;
		for (int c = Math.min(from, to); c < Math.max(from, to); c++) {
			sum += vs.getColumnWidth(c);
		}
		return to >= from ? sum : -sum;
	}

	/**
	 * Puts the cell's box in rect, mirrored on a right-to-left sheet.
	 */
	private void cellRect(int left, int top, int right, int bottom, boolean rtl) {
		// With width 100, a box from 10 to 30 becomes 70 to 90.
		if (rtl) {
			rect.set(width - right, top, width - left, bottom);
		} else {
			rect.set(left, top, right, bottom);
		}
	}

	/**
	 * Fills rect with the format's fill: its gradient (GradientShaders: a linear one as a shader,
	 * the others drawn straight on the canvas); the pattern colour for a solid fill; other
	 * patterns as the background colour with the pattern colour over it at half strength.
	 */
	private void fillCell(Canvas canvas, Workbook2 book, CellFormat format) {
		// Gradient data takes precedence over the pattern, and the method returns after it even
		// when no shader comes back, so no pattern is drawn under a gradient.
		if (format.extraInfo != null) {
			Shader gradient = GradientShaders.createGradientShader(book, canvas, format.extraInfo, rect.left, rect.top,
					rect.width(), rect.height());
			if (gradient != null) {
				fillPaint.setShader(gradient);
				canvas.drawRect(rect, fillPaint);
				fillPaint.setShader(null);
			}
			return;
		}
		ColorPalette palette = book.getPalette();
		// The automatic foreground is drawn black.
		int fore = format.clrBtnForegroundColor == AUTO_COLOR ? Color.BLACK : palette.getColorValue(format.clrBtnForegroundColor);
		if (format.fillPattern == 1) {
			fillPaint.setColor(fore);
		} else {
			int back = format.sheetBackColor == AUTO_COLOR ? Color.WHITE : palette.getColorValue(format.sheetBackColor);
			fillPaint.setColor(back);
			canvas.drawRect(rect, fillPaint);
			// Keeps the foreground's red, green and blue and sets alpha to 0x80; 0xFF0000FF
			// becomes 0x800000FF.
			fillPaint.setColor((fore & 0x00FFFFFF) | 0x80000000);
		}
		canvas.drawRect(rect, fillPaint);
	}

	private void drawBorders(Canvas canvas, ColorPalette palette, CellFormat format, boolean rtl) {
		Rect r = rect;
		drawBorder(canvas, palette, format.topStyle, format.topColor, r.left, r.top, r.right, r.top);
		// The box runs to the next row's top, so bottom-1 is the cell's own last pixel row, the
		// same row the grid line uses.
		drawBorder(canvas, palette, format.bottomStyle, format.bottomColor, r.left, r.bottom - 1, r.right, r.bottom - 1);
		// On a right-to-left sheet the format's left border is drawn at the box's right edge, and
		// its right border at the left edge.
		int leading = rtl ? r.right - 1 : r.left;
		int trailing = rtl ? r.left : r.right - 1;
		drawBorder(canvas, palette, format.leftStyle, format.leftColor, leading, r.top, leading, r.bottom);
		drawBorder(canvas, palette, format.rightStyle, format.rightColor, trailing, r.top, trailing, r.bottom);
	}

	/**
	 * Draws one border line; medium styles (2 and the 40s and 50s) are 2 pixels wide, thick (3)
	 * and double (10) 3 pixels.
	 */
	private void drawBorder(Canvas canvas, ColorPalette palette, byte style, byte color, int x0, int y0, int x1, int y1) {
		// Style 0 draws no line.
		if (style == 0) {
			return;
		}
		int w = 1;
		if (style == 2 || style == 42 || style == 50 || style == 58) {
			w = 2;
		} else if (style == 3 || style == 10) {
			w = 3;
		}
		linePaint.setStrokeWidth(w);
		// The automatic colour is drawn black.
		linePaint.setColor(color == AUTO_COLOR ? Color.BLACK : palette.getColorValue(color));
		canvas.drawLine(x0, y0, x1, y1, linePaint);
	}

	/**
	 * Draws the cell's text in its box, in the cell's font at the zoom, aligned as the format
	 * says; general alignment puts numbers right, logical values and errors in the centre and
	 * text left. Vertically 0 is the top, 0x80000 the centre, the others the bottom. Wrapped
	 * text breaks into lines at spaces.
	 */
	private void drawText(Canvas canvas, SheetModel sheet, Workbook2 book, CVCell cell, int row, int col,
			int left, int top, int right, int bottom, ViewportState vs, boolean rtl) {
		// Takes the text the sheet gives for the cell; null or empty text draws nothing.
		String text = sheet.getCellText(row, col);
		if (text == null || text.length() == 0) {
			return;
		}
		// The format comes from the cell's own format index in the workbook, not from
		// sheet.getCellFormat as the other passes use.
		CellFormat format = book.getCellFormat(cell.getXfIndex());
		CellFont font = (CellFont) book.fonts.getItem(format.fontIndex);
		Paint paint = textPaint;
		if (font != null) {
			PaintUtils.applyFont(paint, font, vs.zoom);
			// A font colour of automatic or 0 is drawn black.
			paint.setColor(font.color == AUTO_COLOR || font.color == 0 ? Color.BLACK : book.getPalette().getColorValue(font.color));
		} else {
			// With no font, 11 points are turned into 96-per-inch pixels (about 14.7) and then
			// multiplied by the scale; at scale 2 that gives about 29.3.
			paint.setTextSize(11 * 96 / 72F * vs.getScale());
			paint.setColor(Color.BLACK);
		}
		float margin = PaintUtils.getCellMargin(paint, 1);
		// Masks the horizontal-alignment bits; when they are 0 a value is chosen below, so the
		// drawing loop only has to tell centre (0x1000000), right (0x2000000) and everything else,
		// which goes left.
		int halign = format.attributes & 0x3F800000;
		if (halign == 0) {
			if (cell.isNumeric()) {
				halign = 0x2000000;
			} else if (cell.isBoolean() || cell.isError()) {
				halign = 0x1000000;
			} else {
				halign = 0x800000;
			}
		}
		int valign = format.attributes & 0x780000;

		ArrayList lines = new ArrayList();
		if (format.isWrapText()) {
			// Wrap width is the box less a margin on each side.
			wrap(text, paint, right - left - 2 * margin, lines);
		} else {
			lines.add(text);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this is the full height of one line.
		float lineHeight = fm.descent - fm.ascent;
		float blockHeight = lineHeight * lines.size();
		float y;
		if (valign == 0) {
			y = top - fm.ascent;
		} else if (valign == 0x80000) {
			y = top + (bottom - top - blockHeight) / 2F - fm.ascent;
		} else {
			// Puts the last line's baseline at bottom-descent-1, so that its descent ends one
			// pixel above the box's bottom edge.
			y = bottom - blockHeight - fm.descent + lineHeight - 1;
		}

		// rect is set only now because the earlier steps use raw pixels; save and restore keep the
		// clip from reaching later cells.
		cellRect(left, top, right, bottom, rtl);
		canvas.save();
		canvas.clipRect(rect);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			float w = paint.measureText(line);
			float x;
			if (halign == 0x1000000) {
				x = rect.left + (rect.width() - w) / 2F;
			} else if ((halign == 0x2000000) != rtl) {
				x = rect.right - margin - w;
			} else {
				x = rect.left + margin;
			}
			canvas.drawText(line, x, y + i * lineHeight, paint);
		}
		canvas.restore();
	}

	/**
	 * Greedy wrap: a word moves to a new line only when the current line already holds text, so a
	 * single word wider than width stays on its own line. Consecutive spaces give empty words, and
	 * at least one line is always added.
	 */
	private static void wrap(String text, Paint paint, float width, ArrayList lines) {
		String[] words = text.split(" ");
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < words.length; i++) {
			String candidate = line.length() == 0 ? words[i] : line + " " + words[i];
			if (line.length() > 0 && paint.measureText(candidate) > width) {
				lines.add(line.toString());
				line.setLength(0);
				line.append(words[i]);
			} else {
				line.setLength(0);
				line.append(candidate);
			}
		}
		lines.add(line.toString());
	}
}
