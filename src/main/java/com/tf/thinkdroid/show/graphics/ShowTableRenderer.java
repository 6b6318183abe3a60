/*
 * Paints a table shape in two ways. drawShapeAt draws the real table: it takes each cell's
 * rectangle from a TableLayout2 kept per shape id in ShowTableRegistry, scales the whole layout
 * onto the target rectangle, then paints each cell's solid fill, text view and four borders, in
 * that order. drawTable instead splits a given rectangle evenly by row and column counts and
 * paints only fills and borders. Cells covered by a merge are skipped; in drawTable the cell that
 * starts the merge spans their area through its grid and row spans.
 */
package com.tf.thinkdroid.show.graphics;

import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.table.ShowTableRegistry;
import com.tf.thinkdroid.show.text.RootView;

/**
 * Draws a table shape: each cell (a merged cell over the columns and rows it spans) with its own
 * fill, its text laid out in the cell less its margins, and its borders. The cells' places come
 * from the table's layout (TableLayout2, kept by ShowTableRegistry), in pixels at scale 1; they
 * are scaled onto the rectangle the table is drawn in.
 */
public class ShowTableRenderer extends ShapeRenderer {

	/**
	 * Used as a ShowActivity to lay out the table; any other context means no layout is ever made.
	 */
	protected final Context context;

	private final ShowTableShape table;

	/**
	 * Both paints are shared by every cell; each call changes only their colour and, for lines,
	 * their width.
	 */
	private final Paint fillPaint = new Paint();

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	ShowTableRenderer(Context context, ShowTableShape table) {
		super(table);
		this.context = context;
		this.table = table;
		fillPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void drawShapeAt(Canvas canvas, Rect viewBounds, RectF bounds, float left, float top, float ratio) {
		if (table.isHidden()) {
			return;
		}
		TableLayout2 layout = getLayout();
		// An absent or empty layout draws nothing; this also keeps the scale factors below from
		// dividing by zero.
		if (layout == null || layout.bounds == null || layout.bounds.getWidth() <= 0 || layout.bounds.getHeight() <= 0) {
			return;
		}
		// Example: a layout 400 by 200 pixels drawn into a 200 by 100 rectangle gives sx = sy =
		// 0.5. The two factors can differ, which stretches the table.
		float sx = bounds.width() / (float) layout.bounds.getWidth();
		float sy = bounds.height() / (float) layout.bounds.getHeight();
		int count = canvas.save();
		// Translates before scaling, so left and top are in target pixels and all cell coordinates
		// after this are in layout pixels.
		canvas.translate(left, top);
		canvas.scale(sx, sy);
		TableElementList rows = table.getTableRowList();
		for (int row = 0; row < rows.size(); row++) {
			TableElementList cells = ((TableRow) rows.get(row)).getTableCellList();
			for (int column = 0; column < cells.size(); column++) {
				TableCell cell = (TableCell) cells.get(column);
				if (cell.isHorizontalMerge() || cell.isVerticalMerge()) {
					continue;
				}
				// r is in layout pixels at scale 1; the canvas scale maps it onto the target.
				Rectangle2D r = layout.getCellBounds(cells, row, column, true);
				RectF cellRect = new RectF((float) r.getX(), (float) r.getY(), (float) (r.getX() + r.getWidth()), (float) (r.getY() + r.getHeight()));
				TableCellProperties properties = cell.getTableCellProperties();
				drawFill(canvas, properties, cellRect);
				drawText(canvas, layout, cell, properties, row, column, cellRect);
				// Borders are sized at ratio 1 in layout pixels, so the canvas scale stretches
				// their widths along with the cells.
				drawCellBorder(canvas, cell, r, 1f, row, column);
			}
		}
		canvas.restoreToCount(count);
	}

	/**
	 * Draws the table's own cell fills and borders over its rows and columns spread evenly over
	 * the bounds, as the table style galleries show a sample table (they paint the style's look
	 * over it).
	 */
	public static void drawTable(Canvas canvas, ShowTableShape table, DefaultTableStyle style, RectangularBounds bounds,
			Context context) {
		int rowCount = table.getRowSize().intValue();
		int columnCount = table.getColumnSize().intValue();
		// A table with no rows or no columns draws nothing and avoids a division by zero below.
		if (rowCount <= 0 || columnCount <= 0) {
			return;
		}
		ShowTableRenderer renderer = new ShowTableRenderer(context, table);
		// Example: a 300 by 90 rectangle with 3 columns and 3 rows gives cells 100 by 30. A cell
		// at row 1, column 0 spanning 2 columns then covers left to left + 200 across and top + 30
		// to top + 60 down.
		float cellWidth = (float) bounds.getWidth() / columnCount;
		float cellHeight = (float) bounds.getHeight() / rowCount;
		float left = (float) bounds.getX();
		float top = (float) bounds.getY();
		TableElementList rows = table.getTableRowList();
		for (int row = 0; row < rows.size(); row++) {
			TableElementList cells = ((TableRow) rows.get(row)).getTableCellList();
			for (int column = 0; column < cells.size(); column++) {
				TableCell cell = (TableCell) cells.get(column);
				if (cell.isHorizontalMerge() || cell.isVerticalMerge()) {
					continue;
				}
				RectF cellRect = new RectF(left + column * cellWidth, top + row * cellHeight,
						left + (column + cell.getGridSpan().intValue()) * cellWidth,
						top + (row + cell.getRowSpan().intValue()) * cellHeight);
				TableCellProperties properties = cell.getTableCellProperties();
				renderer.drawFill(canvas, properties, cellRect);
				renderer.drawBorders(canvas, properties, cellRect, 1f);
			}
		}
	}

	/** The table's layout, made (and kept for the table) when it has none yet. */
	private TableLayout2 getLayout() {
		TableLayout2 layout = ShowTableRegistry.get(table.getShapeID());
		// The layout is made once per shape id and reused on later draws; outside a ShowActivity
		// none is made, and drawShapeAt then draws nothing.
		if (layout == null && context instanceof ShowActivity) {
			layout = new TableLayout2();
			layout.layoutTable((ShowActivity) context, table);
			ShowTableRegistry.put(table.getShapeID(), layout);
		}
		return layout;
	}

	/** A cell's own solid fill; a cell that follows the table style, or has none, is not filled here. */
	private void drawFill(Canvas canvas, TableCellProperties properties, RectF cellRect) {
		TableFillContext fill = properties == null ? null : properties.getFillContext();
		// Only a solid fill with a colour is painted; other fill types are left to whatever draws
		// the table style.
		if (fill == null || fill.fillType != TableFillContext.FillType.SolidFill || fill.firstColor == null) {
			return;
		}
		// Color.getRGB packs alpha, red, green and blue the same way as an Android colour int, so
		// the fill's alpha is kept.
		fillPaint.setColor(fill.firstColor.resolveAwtColor(table, fill.getAlpha()).getRGB());
		canvas.drawRect(cellRect, fillPaint);
	}

	/** The cell's text, laid out in the cell less its margins (the layout's view when it made one). */
	private void drawText(Canvas canvas, TableLayout2 layout, TableCell cell, TableCellProperties properties,
			int row, int column, RectF cellRect) {
		if (cell.getTextBody() == null || cell.getTextBody().doc == null || cell.getTextBody().doc.getLength() == 0) {
			return;
		}
		// Views are keyed by ShowUtils.pairHash(row, column); a cell whose view the layout did not
		// make shows no text.
		RootView view = (RootView) layout.cellViews.get(ShowUtils.pairHash(row, column));
		if (view == null) {
			return;
		}
		// With no margin on the cell, 144 and 72 twips are used for left and top; at 1440 per inch
		// that is a tenth and a twentieth of an inch.
		float leftMargin = margin(properties == null ? null : properties.getLeftMargin(), 144);
		float topMargin = margin(properties == null ? null : properties.getTopMargin(), 72);
		int count = canvas.save();
		// The clip keeps text that runs past the cell from drawing over its neighbours.
		canvas.clipRect(cellRect);
		canvas.translate(cellRect.left + leftMargin, cellRect.top + topMargin);
		view.draw(canvas);
		canvas.restoreToCount(count);
	}

	private static float margin(STCoordinate value, int defaultTwips) {
		return ShowUtils.scaleUp(value == null ? defaultTwips : value.getValue().longValue());
	}

	/** The borders of the cell in its bounds (a subclass may leave out a cell's). */
	protected void drawCellBorder(Canvas canvas, TableCell cell, Rectangle2D r, float ratio, int rowIndex, int colIndex) {
		RectF cellRect = new RectF((float) r.getX(), (float) r.getY(), (float) (r.getX() + r.getWidth()), (float) (r.getY() + r.getHeight()));
		drawBorders(canvas, cell.getTableCellProperties(), cellRect, ratio);
	}

	/** The cell's four borders, each in its own colour and width. */
	private void drawBorders(Canvas canvas, TableCellProperties properties, RectF r, float ratio) {
		if (properties == null) {
			return;
		}
		drawBorder(canvas, properties.getLeftBorderLineProperties(), r.left, r.top, r.left, r.bottom, ratio);
		drawBorder(canvas, properties.getTopBorderLineProperties(), r.left, r.top, r.right, r.top, ratio);
		drawBorder(canvas, properties.getRightBorderLineProperties(), r.right, r.top, r.right, r.bottom, ratio);
		drawBorder(canvas, properties.getBottomBorderLineProperties(), r.left, r.bottom, r.right, r.bottom, ratio);
	}

	private void drawBorder(Canvas canvas, TableLineProperties line, float x1, float y1, float x2, float y2, float ratio) {
		TableLineContext context = line == null ? null : line.lineContext;
		// A side with no line properties, no line context or no colour is not drawn.
		java.awt.Color color = context == null ? null : context.getLineColor(table);
		if (color == null) {
			return;
		}
		linePaint.setColor(color.getRGB());
		// Whatever width pointsToPixels gives, the stroke is at least 1 pixel, so hairline borders
		// stay visible.
		linePaint.setStrokeWidth(Math.max(1f, ShapePaintHelper.pointsToPixels(context.getLineWidth(table), ratio)));
		canvas.drawLine(x1, y1, x2, y2, linePaint);
	}
}
