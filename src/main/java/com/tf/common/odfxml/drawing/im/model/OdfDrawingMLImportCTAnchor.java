/*
 * Holds the placement state of one anchored drawing: a position format, an extra format and a
 * shape context. Parsed horizontal, vertical and wrap-path values fill in the context's bounds and
 * points. The anchor handler owns one instance, feeds it through applyHorizontalPosition,
 * applyVerticalPosition and applyWrapPath, and then hands shapeContext on. The position format is
 * a single shared object, so later setter calls also change what the shape context already refers
 * to.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.common.odfxml.drawing.im.context.ShapeContext;
import com.tf.drawing.ExtraFormat;
import com.tf.drawing.PositionFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

public class OdfDrawingMLImportCTAnchor extends DrawingMLObject {
	/**
	 * Both stay null until applyAnchorAttributes sees the attribute; setWrapType treats a null
	 * behindDoc as false.
	 */
	public Integer relativeHeight = null;
	public Boolean behindDoc = null;

	public ShapeContext shapeContext = new ShapeContext();
	public ExtraFormat extraFormat = new ExtraFormat();
	public PositionFormat positionFormat = new PositionFormat();

	/**
	 * Starts anchored and in front of the text; setWrapType may later switch behind-doc on.
	 */
	public OdfDrawingMLImportCTAnchor() {
		this.extraFormat.setAnchored(true);
		this.extraFormat.setBehindDoc(false);
	}

	/**
	 * Copies the relative and align codes accumulated in posH, links the position format into the
	 * shape context, and writes the offset as bounds X. It runs after every horizontal setter, so
	 * the latest values win.
	 */
	public final void applyHorizontalPosition(OdfDrawingMLImportCTPosH positionH) {
		int position = positionH.getPositionFormat().getIntProperty(PositionFormat.HORIZONTAL_RELATIVE);

		int horizontalPosition = positionH.getPositionFormat().getIntProperty(PositionFormat.HORIZONTAL_ALIGN);
		this.positionFormat.setHorizontalRelative(position);
		this.positionFormat.setHorizontalAlign(horizontalPosition);
		this.shapeContext.positionFormat = this.positionFormat;

		RectangularBounds bounds = this.shapeContext.asRectangularBounds();
		// Falls back to a new rectangle when the context yields no bounds yet.
		if (bounds == null)
			bounds = new RectangularBounds();
		bounds.setX(positionH.offset);
		this.shapeContext.shapeSettings = bounds;
	}

	/**
	 * Works like the horizontal case but for Y. It updates the shared position format without
	 * linking it into the context; applyHorizontalPosition does that.
	 */
	public final void applyVerticalPosition(OdfDrawingMLImportCTPosV positionV) {
		int position = positionV.getPositionFormat().getIntProperty(PositionFormat.VERTICAL_RELATIVE);

		int verticalPosition = positionV.getPositionFormat().getIntProperty(PositionFormat.VERTICAL_ALIGN);
		this.positionFormat.setVerticalRelative(position);
		this.positionFormat.setVerticalAlign(verticalPosition);

		RectangularBounds bounds = this.shapeContext.asRectangularBounds();
		if (bounds == null)
			bounds = new RectangularBounds();
		bounds.setY(positionV.offset);
		this.shapeContext.shapeSettings = bounds;
	}

	/**
	 * Orders the polygon as the start point followed by each lineTo. With no lineTos the array
	 * holds one point, and it replaces any earlier points.
	 */
	public void applyWrapPath(ShapeContext shapeContext, OdfDrawingMLImportCTWrapPath pathObj) {
		ArrayList vectors = new ArrayList();
		vectors.add(toAwtPoint(pathObj.start));
		for (Iterator iter = pathObj.lineTos.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			vectors.add(toAwtPoint((DrawingMLCTPoint2D) obj));
		}

		shapeContext.points = (Point[]) vectors.toArray(new Point[0]);
	}

    /**
     * Truncates each coordinate value to int; no unit conversion happens here.
     */
    private static Point toAwtPoint(DrawingMLCTPoint2D point2D) {
        int x = (int) point2D.getX().getValue();
        int y = (int) point2D.getY().getValue();
        Point pnt = new Point(x, y);

        return pnt;
    }
}
