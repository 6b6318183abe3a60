/*
 * Renders the chart a host-control shape carries into an off-screen bitmap, then wraps the PNG
 * bytes in a picture flagged as a chart image. The bounds set the pixel size, and only rectangular
 * bounds are measured, so any other kind yields a picture with no binary.
 */
package com.tf.cvcalc.filter.xls.chart;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;
import com.thinkfree.io.RoBinary;

/**
 * Pictures of charts, for formats that keep a chart as a picture (a presentation's .ppt).
 */
public final class ChartImageUtil {

	private ChartImageUtil() {
	}

	/**
	 * The chart the shape hosts drawn as a PNG picture of the bounds' size (twips, 96 pixels an
	 * inch); the picture holds no binary when the bounds have no area.
	 */
	public static TFPicture makeChartImage(CVHostControlShape shape, ShapeBounds bounds) {
		int width = 0;
		int height = 0;
		// Any other kind of bounds leaves width and height at zero, which skips the drawing below.
		if (bounds instanceof RectangularBounds) {
			width = UnitConverter.toPixels((int) ((RectangularBounds) bounds).getWidth());
			height = UnitConverter.toPixels((int) ((RectangularBounds) bounds).getHeight());
		}
		RoBinary binary = null;
		if (width > 0 && height > 0) {
			// The shape's host control must be an ActiveCellEdit, or this cast fails.
			ActiveCellEdit edit = (ActiveCellEdit) shape.getHostControl();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			ChartRenderer renderer = new ChartRenderer(edit, edit.sheet, edit.sheet);
			renderer.initialize();
			renderer.draw(new Canvas(bitmap), 0, 0, width, height);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The pixels are released as soon as the PNG bytes are written, since only the bytes
			// are kept.
			bitmap.recycle();
			binary = RoBinary.wrap(out.toByteArray());
		}
		TFPicture picture = new TFPicture(binary, 4);
		// This is set even when the binary is null, so callers see a chart picture either way.
		picture.chartImage = true;
		return picture;
	}
}
