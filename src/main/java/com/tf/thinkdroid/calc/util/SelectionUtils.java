package com.tf.thinkdroid.calc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.util.FileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Helpers of the sheet's shape selection: selecting a list of shapes, the shapes a selection
 * stands for once groups are opened, and the matrix a selected item is drawn with.
 */
public final class SelectionUtils {

	private SelectionUtils() {
	}

	/**
	 * Selects or deselects every shape of the list.
	 */
	public static void setShapesSelected(ShapeList shapes, boolean selected) {
		for (int i = 0, n = shapes.getShapeCount(); i < n; i++) {
			shapes.getShape(i).setSelected(selected);
		}
	}

	/**
	 * Adds the shape to the list, or, for a group, the shapes inside it, groups in groups
	 * opened too.
	 */
	public static void collectShapes(IShape shape, List<IShape> shapes) {
		if (shape instanceof GroupShape) {
			GroupShape group = (GroupShape) shape;
			for (int i = 0, n = group.getChildCount(); i < n; i++) {
				collectShapes(group.getChild(i), shapes);
			}
		} else {
			shapes.add(shape);
		}
	}

	/**
	 * The matrix that draws an item of the given bounds flipped and turned about its centre,
	 * in matrix when one is given; null when the item is neither turned nor flipped and is drawn
	 * as it stands.
	 */
	public static Matrix createItemMatrix(Matrix matrix, float left, float top, float width, float height, float rotation,
			boolean flipV, boolean flipH) {
		if (rotation == 0 && !flipV && !flipH) {
			return null;
		}
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		float cx = left + width / 2F;
		float cy = top + height / 2F;
		matrix.postScale(flipH ? -1F : 1F, flipV ? -1F : 1F, cx, cy);
		matrix.postRotate(rotation, cx, cy);
		return matrix;
	}

	/**
	 * Writes the selected shapes, as the sheet's view shows them, into a PNG file: in the
	 * temporary folder when temporary, else in the save folder. Null when no shape is selected
	 * or the file can't be written.
	 */
	public static File createImageFile(CalcViewerActivity activity, boolean temporary) {
		ShapeList shapes = activity.getSelectedShapes();
		BookView view = activity.getBookView();
		if (shapes == null || shapes.getShapeCount() == 0 || view == null || view.getWidth() <= 0
				|| view.getHeight() <= 0) {
			return null;
		}
		ViewportState vs = view.viewModel;
		int originX = vs.horizontalScroll[1];
		int originY = vs.verticalScroll[1];
		Rect area = new Rect();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape shape = shapes.getShape(i);
			if (!(shape.getBounds() instanceof CellBounds2)) {
				continue;
			}
			AnchorBounds a = ((CellBounds2) shape.getBounds()).anchor;
			area.union(vs.getColumnLeft(a.firstCol) + vs.getColumnWidth(a.firstCol) * a.firstColOffset / 1024 - originX,
					vs.getRowTop(a.firstRow) + vs.getRowHeight(a.firstRow, false) * a.firstRowOffset / 256 - originY,
					vs.getColumnLeft(a.lastCol) + vs.getColumnWidth(a.lastCol) * a.lastColOffset / 1024 - originX,
					vs.getRowTop(a.lastRow) + vs.getRowHeight(a.lastRow, false) * a.lastRowOffset / 256 - originY);
		}
		if (!area.intersect(0, 0, view.getWidth(), view.getHeight())) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-area.left, -area.top);
		view.draw(canvas);
		String dir = temporary ? FileNameUtils.getTempDirPath(activity) : FileNameUtils.getSaveDirectory(activity);
		File file = new File(dir, "shape_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			CalcLog.error("failed to write the shape image", e);
			return null;
		} finally {
			bitmap.recycle();
		}
	}
}
