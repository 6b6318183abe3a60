/*
 * Builds shape geometry scaled from a layout rectangle to a target size, either as an Android Path
 * for drawing or as a GeneralPath. createShapePath picks among three sources: a text outline for
 * diagram shape types, the shape's own ShapePath for auto shapes, or a plain rectangle from
 * createRectPath otherwise. Intermediate GeneralPaths are handed back to TransformPool once they
 * have been converted.
 */
package com.tf.thinkdroid.drawing.view;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.tf.common.util.TransformPool;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapePath;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;


public final class ShapeOutlines {

    /**
     * Builds the Android path of a shape, scaled to the given size.
     * 
     * @param spec the shape.
     * @param pathType 0 combined, 1 fill, 2 line or 3 outline path.
     * @param bounds the bounds the shape path is laid out in.
     * @param size the size to scale to.
     * @return the path, or null if there is none for the path type.
     */
    public static Path createShapePath(IShape spec, int pathType, Rectangle bounds, Rectangle2D size) {

        Path path = null;

        // Diagram types draw their geo text: the glyph outline at the format's font size is moved
        // so its bounding box starts at the origin, then stretched independently on each axis to
        // fill size; pathType 2 and 3 yield null here.
        if (ShapeUtil.isDiagramType(spec.getShapeType())) {
            float shapeWidth = (float) size.getWidth();
            float shapeHeight = (float) size.getHeight();

            switch (pathType) {
                case 0:
                case 1: {
                    GeoTextFormat geoTextFormat = spec.getGeoTextFormat();
                    String text = geoTextFormat.getText();
                    float font_size = (float) geoTextFormat.getDoubleProperty(GeoTextFormat.SIZE);
                    int textlen = text.length();

                    path = new Path();
                    RectF bound = new RectF();
                    Paint paint = new Paint();
                    paint.setTextSize(font_size);

                    // The baseline sits at y equal to the font size, but the translate below
                    // removes that offset anyway.
                    paint.getTextPath(text, 0, textlen, 0, font_size, path);
                    path.computeBounds(bound, false);

                    Matrix m2 = new Matrix();
                    m2.setTranslate(-bound.left, -bound.top);
                    path.transform(m2);

                    float width = bound.width();
                    float height = bound.height();

                    m2 = new Matrix();
                    // For example, text bounds of 200 by 50 laid into a 100 by 100 size scale by
                    // 0.5 horizontally and 2 vertically.
                    m2.setScale(shapeWidth / width, shapeHeight / height);
                    path.transform(m2);

                    break;
                }

                default:
                    break;
            }
        } else if (spec instanceof AutoShape) {
            AutoShape as = (AutoShape) spec;
            ShapePath sp = as.getPath();
            if (sp != null) {
                GeneralPath area = null;

                // An unknown pathType leaves area null, and the method then returns null.
                switch (pathType) {
                    case 0:
                        area = sp.combinePath(as, bounds);
                        break;

                    case 1:
                        area = sp.getFillPath(as, bounds);
                        break;

                    case 2:
                        area = sp.getLinePath(as, bounds);
                        break;

                    case 3:
                        area = sp.getOutlinePath(as, bounds);
                        break;

                    default:
                        break;
                }

                if (area != null) {
                    // The coordinate space maps the layout bounds onto size; both area and its
                    // transformed copy go back to the pool after use, so only the converted
                    // Android path leaves the method.
                    CoordinateSpace cs = new CoordinateSpace(bounds);

                    GeneralPath temp = cs.transformPath(area, size);
                    TransformPool.release(area);
                    path = ShapePathUtil.toPath(temp);
                    TransformPool.release(temp);
                }
            } else {
                // Without a ShapePath the shape falls back to a full rectangle of size for every
                // pathType, including line and outline.
                path = new Path();
                path.moveTo(0, 0);
                path.lineTo((float) size.getWidth(), 0);
                path.lineTo((float) size.getWidth(), (float) size.getHeight());
                path.lineTo(0, (float) size.getHeight());
                path.close();
            }
        } else {
            // Shapes that are neither diagram types nor AutoShapes get a rectangle only for
            // pathType 0 or 1, and null otherwise.
            path = createRectPath(pathType, (float) size.getWidth(), (float) size.getHeight());
        }

        return path;
    }

    /**
     * Uses the same path selection as the AutoShape branch of createShapePath but returns the
     * transformed GeneralPath unconverted and unreleased. spec must be an AutoShape, or the cast
     * throws ClassCastException; a null ShapePath yields a pooled rectangle of size.
     */
    public static GeneralPath createOutline(IShape spec, int pathType, Rectangle bounds, Rectangle2D size) {

        AutoShape as = (AutoShape) spec;
        ShapePath sp = as.getPath();
        GeneralPath temp = null;
        if (sp != null) {
            GeneralPath area = null;

            switch (pathType) {
                case 0:
                    area = sp.combinePath(spec, bounds);
                    break;

                case 1:
                    area = sp.getFillPath(spec, bounds);
                    break;

                case 2:
                    area = sp.getLinePath(spec, bounds);
                    break;

                case 3:
                    area = sp.getOutlinePath(spec, bounds);
                    break;

                default:
                    break;
            }

            if (area != null) {
                CoordinateSpace cs = new CoordinateSpace(bounds);

                temp = cs.transformPath(area, size);
                TransformPool.release(area);
            }
        } else {
            // Width and height are truncated to ints here, so fractional sizes lose their
            // fraction.
            temp = TransformPool.obtain(new Rectangle(0, 0, (int) size.getWidth(), (int) size.getHeight()));
        }

        return temp;
    }

    /**
     * pathType 0 or 1 gives a closed w by h rectangle starting at the origin; any other type gives
     * null.
     */
    public static Path createRectPath(int pathType, float w, float h) {

        Path path = null;

        switch (pathType) {
            case 0:
            case 1: {
                path = new Path();
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();

                break;
            }

            default:
                break;
        }
        return path;
    }

}
