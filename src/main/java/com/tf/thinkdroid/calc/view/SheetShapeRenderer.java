package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.thinkdroid.calcchart.view.ChartShapeDrawable;

import java.awt.Color;

/**
 * Draws the shapes that stand on a sheet pane over its cells: each shape anchored to cells
 * (its bounds a CellBounds2) in the box its anchor gives, filled and outlined in its own
 * colours, a chart drawn by its ChartShapeDrawable, a selected shape framed. The pane is the
 * one the viewport state numbers (3 the bottom-right, or only, pane).
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class SheetShapeRenderer {

	/** The frame around a selected shape. */
	private static final int SELECTION_COLOR = 0xFF217346;

	protected final Context context;

	/** The pane drawn. */
	protected final int pane;

	protected ViewportState viewState;

	protected int width, height;

	/**
	 * Set when the drawing is laid out from the viewport's first row and column whatever the
	 * frozen panes, as an exported page is.
	 */
	protected boolean fixedLayout;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final Rect bounds = new Rect();

	public SheetShapeRenderer(Context context, int pane) {
		this.context = context;
		this.pane = pane;
		fillPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	public final void setViewSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setFixedLayout(boolean fixedLayout) {
		this.fixedLayout = fixedLayout;
	}

	public final void setViewState(ViewportState viewState) {
		this.viewState = viewState;
	}

	/**
	 * Draws the visible shapes of the viewport state's sheet, as the pane shows them.
	 */
	public void draw(Canvas canvas) {
		ViewportState vs = viewState;
		SheetModel sheet = vs.sheet;
		ShapeList shapes = sheet.getShapes();
		// the pane's top-left corner in sheet pixels
		boolean scrollsRows = fixedLayout || !vs.frozenEnabled || pane == 2 || pane == 3;
		boolean scrollsColumns = fixedLayout || !vs.frozenEnabled || pane == 1 || pane == 3;
		int originX = scrollsColumns ? vs.horizontalScroll[1] : 0;
		int originY = scrollsRows ? vs.verticalScroll[1] : 0;
		java.util.List<IShape> comments = new java.util.ArrayList<IShape>();
		for (CalcCell comment : sheet.getComments()) {
			comments.add(comment.shape);
		}
		bounds.set(0, 0, width, height);
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			if (shape.isHidden() || !(shape.getBounds() instanceof CellBounds2)) {
				continue;
			}
			AnchorBounds a = ((CellBounds2) shape.getBounds()).anchor;
			float left = vs.getColumnLeft(a.firstCol) + vs.getColumnWidth(a.firstCol) * a.firstColOffset / 1024F - originX;
			float top = vs.getRowTop(a.firstRow) + vs.getRowHeight(a.firstRow, false) * a.firstRowOffset / 256F - originY;
			float right = vs.getColumnLeft(a.lastCol) + vs.getColumnWidth(a.lastCol) * a.lastColOffset / 1024F - originX;
			float bottom = vs.getRowTop(a.lastRow) + vs.getRowHeight(a.lastRow, false) * a.lastRowOffset / 256F - originY;
			if (right < 0 || bottom < 0 || left > width || top > height) {
				continue;
			}
			if (sheet.isRightToLeft()) {
				rect.set(width - right, top, width - left, bottom);
			} else {
				rect.set(left, top, right, bottom);
			}
			if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getHostControl() instanceof AutoFilterItem) {
				// a filter's drop-down button, which pages leave out
				if (!fixedLayout) {
					drawFilterButton(canvas, ((AutoFilterItem) ((CVHostControlShape) shape).getHostControl()).isFiltered());
				}
				continue;
			}
			if (comments.contains(shape)) {
				drawComment(canvas, shape, vs.getScale());
				continue;
			}
			FillFormat fill = shape.getFillFormat();
			if (fill != null && fill.isFilled() && fill.getColor() != null) {
				fillPaint.setColor(toColor(fill.getColor(), shape, fill.getOpacity()));
				canvas.drawRect(rect, fillPaint);
			}
			if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).hasChart()) {
				new ChartShapeDrawable(shape, ((CVHostControlShape) shape).getChartDocument()).draw(canvas, bounds, rect);
			}
			LineFormat line = shape.getLineFormat();
			if (line != null && line.getColor() != null) {
				linePaint.setColor(toColor(line.getColor(), shape, 1));
				linePaint.setStrokeWidth(Math.max(1F, vs.getScale()));
				canvas.drawRect(rect, linePaint);
			}
			if (shape.isSelected()) {
				linePaint.setColor(SELECTION_COLOR);
				linePaint.setStrokeWidth(2);
				canvas.drawRect(rect, linePaint);
			}
		}
	}

	/**
	 * A comment's box (rect), as comments look: pale yellow, outlined, its text wrapped in it.
	 */
	private void drawComment(Canvas canvas, IShape shape, float scale) {
		fillPaint.setColor(0xFFFFFFE1);
		canvas.drawRect(rect, fillPaint);
		linePaint.setColor(0xFF000000);
		linePaint.setStrokeWidth(1);
		canvas.drawRect(rect, linePaint);
		if (!(shape.getClientTextbox() instanceof ClientTextBox) || ((ClientTextBox) shape.getClientTextbox()).text == null) {
			return;
		}
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(0xFF000000);
		text.setTextSize(11 * scale);
		float margin = 3 * scale;
		float width = rect.width() - 2 * margin;
		float y = rect.top + margin - text.ascent();
		canvas.save();
		canvas.clipRect(rect);
		for (String line : ((ClientTextBox) shape.getClientTextbox()).text.split("\n")) {
			do {
				int count = Math.max(1, text.breakText(line, true, width, null));
				if (count < line.length() && line.lastIndexOf(' ', count) > 0) {
					count = line.lastIndexOf(' ', count) + 1;
				}
				canvas.drawText(line, 0, Math.min(count, line.length()), rect.left + margin, y, text);
				line = line.substring(Math.min(count, line.length()));
				y += text.getFontSpacing();
			} while (line.length() > 0 && y < rect.bottom);
		}
		canvas.restore();
	}

	/**
	 * A drop-down button in the right of the box drawn (rect): a grey square with a downward
	 * arrow, blue while its column is filtered.
	 */
	private void drawFilterButton(Canvas canvas, boolean filtered) {
		float side = Math.min(rect.width(), rect.height()) - 2;
		float left = rect.right - side - 1;
		float top = rect.top + 1;
		fillPaint.setColor(0xFFF0F0F0);
		canvas.drawRect(left, top, left + side, top + side, fillPaint);
		linePaint.setColor(0xFF808080);
		linePaint.setStrokeWidth(1);
		canvas.drawRect(left, top, left + side, top + side, linePaint);
		Path arrow = new Path();
		arrow.moveTo(left + side * 0.25F, top + side * 0.4F);
		arrow.lineTo(left + side * 0.75F, top + side * 0.4F);
		arrow.lineTo(left + side * 0.5F, top + side * 0.7F);
		arrow.close();
		fillPaint.setColor(filtered ? 0xFF1F5FBF : 0xFF404040);
		canvas.drawPath(arrow, fillPaint);
	}

	private static int toColor(MSOColor color, IShape shape, double opacity) {
		Color c = color.resolveAwtColor(shape);
		return ((int) Math.round(opacity * 255) << 24) | (c.getRGB() & 0x00FFFFFF);
	}
}
