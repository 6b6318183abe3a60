/*
 * Converts a custom shape's DrawingML geometry into the drawing model's form when it is
 * constructed. The av list becomes an int array, the paths become one VML path string, and the
 * text rectangle becomes a TextBoxRect with a single bounds entry. The adjust values and path are
 * computed once in the constructor and kept in final fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.Formula;
import com.tf.drawing.ShapePath;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.VmlPath;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The geometry of a DrawingML custom shape as the drawing model keeps it: the paths as one VML
 * path (m, l, c, qb, x and e commands in the paths' own coordinates, each path ended by e), the
 * text rectangle, and the adjust values the av list gives as "val n" guides. The guide list,
 * adjust handles and connection sites are not converted and their fields stay null: the ODF
 * import, this context's only caller, gives none.
 */
public class PictureGeometryContext {
	public Formula[] guides;
	public AdjustHandle[] handles;
	public ArgumentPoint[] connectionSites;
	public TextBoxRect textRect;

	/**
	 * Null when no av list was given; an empty array when the list held no "val" guides.
	 */
	private final int[] adjustValues;
	private final ShapePath path;

	public PictureGeometryContext(DrawingMLCTGeomGuideList avLst, DrawingMLCTGeomGuideList gdLst, Iterator paths,
			Object ahLst, Object cxnLst, DrawingMLCTGeomRect rect) {
		adjustValues = toAdjustValues(avLst);
		// With no path iterator the path stays null; an iterator with no paths gives a VmlPath of
		// an empty string.
		path = paths != null ? new VmlPath(toVmlPath(paths)) : null;
		if (rect != null) {
			// Each edge's coordinate is narrowed to int and wrapped as a fixed Argument; rect must
			// carry all four edges.
			TextBoxRect.TextBoxBounds bounds = new TextBoxRect.TextBoxBounds(new Argument((int) rect.l.coordinate.value.longValue()),
					new Argument((int) rect.t.coordinate.value.longValue()), new Argument((int) rect.r.coordinate.value.longValue()),
					new Argument((int) rect.b.coordinate.value.longValue()));
			textRect = new TextBoxRect();
			textRect.textBoxBounds = new TextBoxRect.TextBoxBounds[] { bounds };
		}
	}

	public int[] getAdjustValues() {
		return adjustValues;
	}

	public ShapePath getPath() {
		return path;
	}

	private static int[] toAdjustValues(DrawingMLCTGeomGuideList avLst) {
		if (avLst == null) {
			return null;
		}
		ArrayList values = new ArrayList();
		for (Iterator it = avLst.getGuides(); it.hasNext();) {
			// Only guides written as "val n" count. Other guides are skipped without taking a
			// slot, so later values move up. A value that is not an integer throws
			// NumberFormatException. Example: "val 16667" gives 16667.
			String formula = ((DrawingMLCTGeomGuide) it.next()).getFormula().trim();
			if (formula.startsWith("val ")) {
				values.add(Integer.valueOf(formula.substring(4).trim()));
			}
		}
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) values.get(i)).intValue();
		}
		return result;
	}

	/**
	 * Example: a path of moveTo (0,0), lnTo (100,0) and close gives "m0,0l100,0xe". Two such paths
	 * give the two strings joined, each ending in e. Segments of other types add nothing.
	 */
	private static String toVmlPath(Iterator paths) {
		StringBuilder vml = new StringBuilder();
		while (paths.hasNext()) {
			DrawingMLCTPath2D path2D = (DrawingMLCTPath2D) paths.next();
			for (Iterator it = path2D.getChoices(); it.hasNext();) {
				Object segment = ((DrawingMLCTPath2DChoice) it.next()).getChoice();
				if (segment instanceof DrawingMLCTPath2DMoveTo) {
					append(vml.append("m"), ((DrawingMLCTPath2DMoveTo) segment).pt);
				} else if (segment instanceof DrawingMLCTPath2DLineTo) {
					append(vml.append("l"), ((DrawingMLCTPath2DLineTo) segment).pt);
				} else if (segment instanceof DrawingMLCTPath2DCubicBezierTo) {
					appendAll(vml.append("c"), ((DrawingMLCTPath2DCubicBezierTo) segment).getPoints());
				} else if (segment instanceof DrawingMLCTPath2DQuadBezierTo) {
					appendAll(vml.append("qb"), ((DrawingMLCTPath2DQuadBezierTo) segment).getPtIterator());
				} else if (segment instanceof DrawingMLCTPath2DClose) {
					vml.append("x");
				}
			}
			vml.append("e");
		}
		return vml.toString();
	}

	/**
	 * Points after the first are preceded by a comma, so a cubic with three points gives
	 * "c1,2,3,4,5,6".
	 */
	private static void appendAll(StringBuilder vml, Iterator points) {
		for (boolean first = true; points.hasNext(); first = false) {
			append(first ? vml : vml.append(","), (DrawingMLCTAdjPoint2D) points.next());
		}
	}

	private static void append(StringBuilder vml, DrawingMLCTAdjPoint2D point) {
		// Writes the coordinates' values as they are, with no scaling.
		vml.append(point.x.coordinate.value).append(",").append(point.y.coordinate.value);
	}
}
