/*
 * Draws a data point marker around a point. draw chooses a shape by its shape code and builds it
 * from the edge helpers, sized through scaledSize and halfSize. It then fills the shape with the
 * area color and strokes or fills it with the perimeter color through the given AbstractDrawer.
 * Every shape lives in one of three static buffers (a Rectangle, an Ellipse2D.Float and a
 * GeneralPath) that are rewritten on each call, so a shape from one call is never kept. Codes
 * outside 1 to 9 draw nothing.
 */
package com.tf.cvchart.view.ctrl.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import com.tf.common.util.TransformPool;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.spreadsheet.doc.util.UnitConverter;
import java.awt.geom.Point2D;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * 데이터 포인트에 표시될 taping point 들을 그리기 위한 클래스.
 *
 */
public final class DataPointPainter {
    /**
     * areaShape is the region filled with the area color, and perimeterShape is the outline. For
     * codes 4, 5 and 9, the area is a padded bounding box while the perimeter holds only the
     * strokes.
     */
    public static final void draw(final AbstractDrawer drawer,
                                  final Point2D point,
                                  final int pointSize, final byte shape,
                                  final int perimeter, final int area,
                                  final boolean markPoint,
                                  final float zoom,
                                  final boolean accentFlag, final boolean styleFlag) {
    	Shape perimeterShape = null;
        Shape areaShape = null;
        boolean useFilledMarker = false;
        switch (shape) {
            // Code 1 is a square of the scaled size whose top-left corner lies halfSize left of
            // and above the point. It serves as both area and perimeter.
            case 1:
                bufferShape.setBounds(leftEdge(point, pointSize, zoom), topEdge(point, pointSize, zoom),
                                         scaledSize(pointSize, zoom), scaledSize(pointSize, zoom));
                perimeterShape = bufferShape;
                areaShape = perimeterShape;
                break;
            // Code 2 is a diamond through (x, y-h), (x-h, y), (x, y+h) and (x+h, y), where h is
            // halfSize.
            case 2:
                pathBuilder.reset();
                pathBuilder.moveTo(pointX(point), bottomEdge(point, pointSize, zoom));
                pathBuilder.lineTo(innerLeft(point, pointSize, zoom), pointY(point));
                pathBuilder.lineTo(baseX(point), innerBottom(point, pointSize, zoom));
                pathBuilder.lineTo(innerRight(point, pointSize, zoom), baseY(point));
                pathBuilder.lineTo(pointX(point), bottomEdge(point, pointSize, zoom));
                perimeterShape = pathBuilder;
                areaShape = perimeterShape;
                break;
            // Code 3 is a triangle with its apex h above the point and its base h below it,
            // running from x-h to x+h.
            case 3:
                pathBuilder.reset();
                pathBuilder.moveTo(pointX(point), bottomEdge(point, pointSize, zoom));
                pathBuilder.lineTo(innerLeftTop(point, pointSize, zoom), innerRightTop(point, pointSize, zoom));
                pathBuilder.lineTo(outerRight(point, pointSize, zoom), outerBottom(point, pointSize, zoom));
                pathBuilder.lineTo(pointX(point), bottomEdge(point, pointSize, zoom));
                perimeterShape = pathBuilder;
                areaShape = perimeterShape;
                break;
            // Code 4 is two diagonals forming an X over the square of half-size h. Its fill area
            // is the bounding box padded by 2 on each side, not the strokes.
            case 4:
                areaShape = createBoundsRect(point, pointSize, zoom);
                pathBuilder.reset();
                pathBuilder.moveTo(leftEdge(point, pointSize, zoom), topEdge(point, pointSize, zoom));
                pathBuilder.lineTo(outerRight(point, pointSize, zoom), outerBottom(point, pointSize, zoom));
                // The second moveTo() call starts a new subpath, so the two strokes are drawn as
                // separate lines.
                pathBuilder.moveTo(rightEdge(point, pointSize, zoom), upperEdge(point, pointSize, zoom));
                pathBuilder.lineTo(innerLeftTop(point, pointSize, zoom), innerRightTop(point, pointSize, zoom));
                perimeterShape = pathBuilder;
                break;
            // Code 5 is the X of code 4 plus a vertical stroke from y-h to y+h through the point.
            case 5:
                areaShape = createBoundsRect(point, pointSize, zoom);
                pathBuilder.reset();
                pathBuilder.moveTo(leftEdge(point, pointSize, zoom), topEdge(point, pointSize, zoom));
                pathBuilder.lineTo(outerRight(point, pointSize, zoom), outerBottom(point, pointSize, zoom));
                pathBuilder.moveTo(rightEdge(point, pointSize, zoom), upperEdge(point, pointSize, zoom));
                pathBuilder.lineTo(innerLeftTop(point, pointSize, zoom), innerRightTop(point, pointSize, zoom));
                pathBuilder.moveTo(pointX(point), bottomEdge(point, pointSize, zoom));
                pathBuilder.lineTo(baseX(point), innerBottom(point, pointSize, zoom));
                perimeterShape = pathBuilder;
                break;
            // Code 6 is a bar h wide and markerOffset tall, running right from the point and
            // sitting just above it. It is filled with the perimeter color and has no area shape.
            case 6:
                areaShape = null;
                bufferShape.setBounds((int) Math.round(point.getX()),
                        (int) Math.round(point.getY()) - markerOffset(pointSize, zoom), halfSize(pointSize, zoom),
                        markerOffset(pointSize, zoom));
                perimeterShape = bufferShape;
                useFilledMarker = true;
                break;
            // Code 7 is a dash of the full scaled width starting at x-h. It is markerOffset tall,
            // its bottom rests on the point's y, and it is filled.
            case 7:
                areaShape = null;
                bufferShape.setBounds(innerLeft(point, pointSize, zoom), baseY(point) - markerOffset(pointSize, zoom),
                        scaledSize(pointSize, zoom), markerOffset(pointSize, zoom));
                perimeterShape = bufferShape;
                useFilledMarker = true;
                break;
            // Code 8 is an ellipse in the same square as code 1.
            case 8:
                pathShape.setFrame(leftEdge(point, pointSize, zoom), topEdge(point, pointSize, zoom),
                                      scaledSize(pointSize, zoom), scaledSize(pointSize, zoom));
                perimeterShape = pathShape;
                areaShape = perimeterShape;
                break;
            // Code 9 is a plus made of a vertical stroke from y-h to y+h and a horizontal stroke
            // from x-h to x+h, with the padded bounding box as its area.
            case 9:
                areaShape = createBoundsRect(point, pointSize, zoom);
                pathBuilder.reset();
                pathBuilder.moveTo(pointX(point), bottomEdge(point, pointSize, zoom));
                pathBuilder.lineTo(baseX(point), innerBottom(point, pointSize, zoom));
                pathBuilder.moveTo(innerLeft(point, pointSize, zoom), pointY(point));
                pathBuilder.lineTo(innerRight(point, pointSize, zoom), baseY(point));
                perimeterShape = pathBuilder;
                break;
            default:
                break;
        }

        // styleFlag이면 채우기를, accentFlag이면 외곽선을 생략한다.
        if (areaShape != null) {
            if (area != 0 && !styleFlag) {
                // When markPoint is set, a border is drawn around the area before the fill.
                if (markPoint) {
                    drawer.drawBorder(areaShape, null, null, null);
                }
                drawer.fillShape(areaShape, area);
            }
        }

        if (perimeterShape != null) {
            if (perimeter != 0 && !accentFlag) {
                // Codes 6 and 7 set useFilledMarker, so they are filled with the perimeter color
                // instead of stroked.
                if (useFilledMarker) {
                    drawer.fillShape(perimeterShape, perimeter);
                } else {
                    // For code 4 with markPoint, a copy shifted 3 units right and down is stroked
                    // first in a fixed color, and the real X is then drawn over it.
                    if (shape == 4 && markPoint) {
                        final AffineTransform transform = AffineTransform.getTranslateInstance(3.0, 3.0);
                        final Shape transformedShape = transform.createTransformedShape(perimeterShape);
                        drawer.strokeShape(transformedShape, 0xFF000000);
                    }
                    drawer.strokeShape(perimeterShape, perimeter);
                }
            }
        }
    }

    /**
     * Returns the shared bufferShape grown by 2 on every side of the marker square, so the next
     * use of bufferShape overwrites it. For example, left 10, top 20 and size 8 give (8, 18, 12,
     * 12).
     */
    private static Shape createBoundsRect(final Point2D point, final int size, final float scale) {
        bufferShape.setBounds(leftEdge(point, size, scale) - 2, topEdge(point, size, scale) - 2,
                                    scaledSize(size, scale) + 4, scaledSize(size, scale) + 4);
        return bufferShape;
    }

    /**
     * Each edge helper moves the point's x or y by plus or minus halfSize and rounds to int.
     * Several of them give the same number; for example, topEdge, bottomEdge and upperEdge all
     * return y minus halfSize.
     */
    private static int leftEdge(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getX() - halfSize(size, scale));
    }

    private static int topEdge(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getY() - halfSize(size, scale));
    }

    private static int pointX(final Point2D point) {
        return (int) Math.round(point.getX());
    }

    private static int bottomEdge(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getY() - halfSize(size, scale));
    }

    private static int rightEdge(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getX() + halfSize(size, scale));
    }

    private static int upperEdge(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getY() - halfSize(size, scale));
    }

    private static int innerLeft(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getX() - halfSize(size, scale));
    }

    private static int pointY(final Point2D point) {
        return (int) Math.round(point.getY());
    }

    private static int innerRight(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getX() + halfSize(size, scale));
    }

    private static int baseY(final Point2D point) {
        return (int) Math.round(point.getY());
    }

    private static int innerLeftTop(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getX() - halfSize(size, scale));
    }

    private static int innerRightTop(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getY() + halfSize(size, scale));
    }

    private static int baseX(final Point2D point) {
        return (int) Math.round(point.getX());
    }

    private static int innerBottom(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getY() + halfSize(size, scale));
    }

    private static int outerRight(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getX() + halfSize(size, scale));
    }

    private static int outerBottom(final Point2D point, final int size, final float scale) {
        return (int) Math.round(point.getY() + halfSize(size, scale));
    }
    
    /**
     * Scaled sizes under 6 give a half-size of 2; larger sizes are halved and rounded. For
     * example, 4 gives 2, 9 gives 5 and 12 gives 6.
     */
    private static int halfSize(final int sz, final float scale) {
        int result = scaledSize(sz, scale);
        result = (result >= 6) ? Math.round(result / 2.0f) : 2;
        return result;
    }

    /**
     * Scaled sizes under 10 give 2; otherwise the result is one fifth of the size, truncated. For
     * example, 23 gives 4.
     */
    private static int markerOffset(final int originalSize, final float scale) {
        final float result = (float) scaledSize(originalSize, scale);
        return (int) (result < 10 ? 2.0f : result / 5.0f);
    }

    /**
     * Converts the size to pixels with UnitConverter, multiplies by zoom and truncates toward
     * zero. The cast to short wraps any size outside the short range.
     */
    private static int scaledSize(final int size, final float scale) {
        return  (int) (UnitConverter.toPixels((short)size) * scale);
    }

    /**
     * This path is shared by codes 2 to 5 and 9 across every call of draw, and each of those codes
     * resets it before use.
     */
    private static GeneralPath pathBuilder = TransformPool.obtain();
    private static Rectangle bufferShape = new Rectangle();
    private static Ellipse2D.Float pathShape = new Ellipse2D.Float();
}
