/*
 * Turns a spreadsheet gradient fill into Android drawing. A linear fill yields a LinearGradient
 * shader for the caller to paint with; path fills are painted straight onto the given canvas and
 * null is returned. createGradientShader copies the stops once and passes them to
 * createAngleShader, which places a gradient line for an angle inside the destination rectangle.
 * For path fills it may instead call drawGradientPath, which walks the rectangle's outline and
 * calls drawSegmentGradient to paint one center-to-edge triangle per edge. A per-thread scratch
 * array receives the path iterator's coordinates.
 */
package com.tf.thinkdroid.calc.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.drawing.util.LinearFunction;
import com.tf.drawing.util.ShapeUtils2;
import com.tf.spreadsheet.doc.format.GradientFill;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@edu.umd.cs.findbugs.annotations.SuppressWarnings // Do not check findbugs.
public final class GradientShaders {
    /**
     * The thread local scratch buffer for the path iteration.<br>
     */
    public static ThreadLocal scratch = new ThreadLocal();

    /**
     * Creates the shader of a linear gradient fill, or draws a corner or center gradient fill directly.
     *
     * @param book       the book that resolves the stop colors
     * @param fillCanvas the canvas to draw on
     * @param fill       the gradient fill
     * @param offsetX    the left of the destination rectangle
     * @param offsetY    the top of the destination rectangle
     * @param width      the width of the destination rectangle
     * @param height     the height of the destination rectangle
     * @return the shader of a linear fill, otherwise null
     */
    public static Shader createGradientShader(Workbook2 book, Canvas fillCanvas, GradientFill fill, int offsetX, int offsetY, int width, int height) {
        Rectangle destRect = new Rectangle(offsetX, offsetY, width, height);
        // The matrix is never changed from the identity, so inverse-transforming through it leaves
        // points where they are.
        AffineTransform matrix = new AffineTransform();

        // create stop List
        int stopSize = fill.stopPositions.length;
        int[] colors = new int[stopSize];
        float[] lineStops = new float[stopSize];

        // Stop positions are narrowed from double to float. stopColors must have at least as many
        // entries as stopPositions.
        for (int k = 0; k < stopSize; k++) {
            lineStops[k] = (float) fill.stopPositions[k];
            colors[k] = fill.stopColors[k];
        }

        // With swap true, createAngleShader uses its fixed layouts for multiples of 45 degrees,
        // and transformPointChecked returns points untouched.
        boolean swap = true;
        // A non-path fill is linear. It is the only case that returns a shader rather than
        // drawing.
        if (fill.path == false) {
            Shader angleShader = createAngleShader(fill.degree, colors, lineStops, destRect,
                swap, matrix);
            return angleShader;
        }

        // The fill area is the destination rectangle twice over: as an AWT path for the geometry
        // and as an Android Path for the shape actually drawn.
        GeneralPath fillingArea = new GeneralPath(new Rectangle(destRect));
        Rectangle rectFillingArea = fillingArea.getBounds();

        int left = destRect.x;
        int top  = destRect.y;
        int width2 = destRect.width;
        int height2 = destRect.height;

        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(left + width2, top);
        path.lineTo(left + width2, top + height2);
        path.lineTo(left, top + height2);
        path.close();

        // All four edges exactly 0.5 means a center gradient. Each edge gets a triangle from the
        // center, shaded from the center outward.
        if (fill.bottom == 0.5 && fill.right == 0.5 && fill.left == 0.5 && fill.top == 0.5) {
            // line type
            drawGradientPath(fillCanvas, fillingArea, path, colors, lineStops, destRect, matrix);
            return null;
        }

        // area later restricts the two diagonal halves to the fill rectangle.
        Area area = new Area(fillingArea);
        {
            float rLeft = (float) (double) destRect.x;
            float rTop = (float) (double) destRect.y;
            float r_width = (float) (double) destRect.width;
            float r_height = (float) (double) destRect.height;

            // corner type.
            int centerX = (int) fill.left;
            // Edge values are truncated to int, so only whole parts count; for example, 0.7 is
            // read as 0.
            int centerY = (int) fill.top;

            int rightY = (int) fill.right;
            int topX = (int) fill.bottom;

            // Each flag names one pattern of left, top, right and bottom: all four 1; all four 0;
            // left and top 0 with right and bottom 1; or left and top 1 with right and bottom 0.
            boolean isDiagonalUpLatter = topX == 1 && centerX == 1 && centerY == 1 && rightY == 1;
            boolean isDiagonalDownLatter = topX == 1 && centerX == 0 && centerY == 0
                && rightY == 1;
            boolean isDiagonalUpObverse = topX == 0 && centerX == 0 && centerY == 0 && rightY == 0;
            boolean isDiagonalDownObverse = topX == 0 && centerX == 1 && centerY == 1
                && rightY == 0;

            Point2D startPT = null;
            Point2D endPT = null;
            double angle = -1;
            if (isDiagonalUpLatter) {
                // For all edges 1, the background angle is 225 and the first gradient runs along
                // the bottom edge from right to left.
                angle = 225;
                startPT = new Point2D.Float(rLeft + r_width, rTop + r_height);
                endPT = new Point2D.Float(rLeft, rTop + r_height);

            } else if (isDiagonalDownLatter) {
                angle = 315;
                startPT = new Point2D.Float(rLeft, rTop + r_height);
                endPT = new Point2D.Float(rLeft + r_width, rTop + r_height);

            } else if (isDiagonalUpObverse) {
                angle = 45;
                startPT = new Point2D.Float(rLeft, rTop);
                endPT = new Point2D.Float(rLeft, rTop + r_height);

            } else if (isDiagonalDownObverse) {
                angle = 135;
                startPT = new Point2D.Float(rLeft + r_width, rTop);
                endPT = new Point2D.Float(rLeft + r_width, rTop + r_height);
            } else {
                // Any other edge combination falls back to the center-style drawing.
                drawGradientPath(fillCanvas, destRect, path, colors, lineStops, destRect, matrix);
                return null;
            }

            {
                // Because swap is true, these calls return the points as given.
                startPT = transformPointChecked(startPT, matrix, swap);
                endPT = transformPointChecked(endPT, matrix, swap);
                Shader gradientPaint = null;

                float lineX1 = (float) startPT.getX();
                float lineY1 = (float) startPT.getY();
                float lineX2 = (float) endPT.getX();
                float lineY2 = (float) endPT.getY();
                try {
                    // REPEAT tiles the stops past the end point. If construction fails, for
                    // example with fewer than two colors, the method ends with null and nothing
                    // drawn.
                    gradientPaint = new LinearGradient(lineX1, lineY1, lineX2, lineY2, colors, lineStops, Shader.TileMode.REPEAT);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    return null;

                }

                // PT TWIN for other side gradient
                Point2D startPTTwin = null;
                Point2D endPTTwin = null;

                // The twin gradient shades the other half of the rectangle, along an edge chosen
                // for each corner pattern.
                if (isDiagonalUpLatter) {
                    startPTTwin = new Point2D.Float(rLeft, rTop + r_height);
                    endPTTwin = new Point2D.Float(rLeft, rTop);

                } else if (isDiagonalDownLatter) {
                    startPTTwin = new Point2D.Float(rLeft, rTop + r_height);
                    endPTTwin = new Point2D.Float(rLeft, rTop);

                } else if (isDiagonalUpObverse) {
                    startPTTwin = new Point2D.Float(rLeft, rTop);
                    endPTTwin = new Point2D.Float(rLeft + r_width, rTop);

                } else if (isDiagonalDownObverse) {
                    startPTTwin = new Point2D.Float(rLeft + r_width, rTop);
                    endPTTwin = new Point2D.Float(rLeft, rTop);
                }

                startPTTwin = transformPointChecked(startPTTwin, matrix, swap);
                endPTTwin = transformPointChecked(endPTTwin, matrix, swap);

                LinearGradient gradientPaintInver = null;
                try {
                    gradientPaintInver = new LinearGradient((float) startPTTwin.getX(), (float) startPTTwin.getY(), (float) endPTTwin.getX(), (float) endPTTwin.getY(), colors, lineStops, Shader.TileMode.REPEAT);
                } catch (Throwable e) {
                    return null;
                }

                // Split rectangle by two line
                Point2D.Float startPt = null;
                Point2D.Float endPt = null;

                // The split line is a rectangle diagonal: top-left to bottom-right for the Up
                // cases, and top-right to bottom-left for the Down cases.
                if (isDiagonalUpLatter || isDiagonalUpObverse) {
                    startPt = new Point2D.Float(rLeft, rTop);
                    endPt = new Point2D.Float(rLeft + r_width, rTop + r_height);
                } else if (isDiagonalDownLatter || isDiagonalDownObverse) {
                    startPt = new Point2D.Float(rLeft + r_width, rTop);
                    endPt = new Point2D.Float(rLeft, rTop + r_height);
                }

                Point2D.Float backgroundCenterPt = new Point2D.Float(rLeft+r_width/2, rTop);
                
                // split the bounds by the diagonal into s1 and s2
                LinearFunction lineSegment = new LinearFunction(new Point2D.Float(startPt.x, startPt.y), new Point2D.Float(endPt.x, endPt.y));
                // The first two shapes returned are used as the regions on either side of that
                // diagonal.
                Shape[] result = ShapeUtils2.splitByClipLine(new Rectangle(rectFillingArea.x, rectFillingArea.y,
                    rectFillingArea.width, rectFillingArea.height), lineSegment);
                
                Area s1 = new Area(result[0]);
                Area s2 = new Area(result[1]);

                // restrict s1, s2 to the filling area
                s1.intersect(area);
                s2.intersect(area);

                Paint lineP = ShapePaintHelper.createDefaultPaint();
                lineP.setAntiAlias(true);
                lineP.setStyle(Paint.Style.FILL);

                {
                    Path s1Path = ShapePathUtil.toPath(s1.getPathIterator(null));
                    Path s2Path = ShapePathUtil.toPath(s2.getPathIterator(null));
                    
                    // Within one save, the whole rectangle is first filled with an angle shader at
                    // the corner's angle. Then the s1 half is clipped and painted over it with the
                    // first gradient. Restoring drops that clip before s2 is drawn.
                    int bsh = fillCanvas.save() ;
                    if (angle != -1) {
                        Path clip = ShapePathUtil.toPath(fillingArea.getPathIterator(null));
                        Shader anglePaint = createAngleShader(angle, colors, lineStops, destRect,
                            false, matrix);
                        lineP.setShader(anglePaint);
                        fillCanvas.drawPath(clip, lineP);
                    }
                    
                    fillCanvas.clipPath(s1Path, Region.Op.INTERSECT);
                    lineP.setShader(gradientPaint);
                    fillCanvas.drawPath(s1Path, lineP);
                    fillCanvas.restoreToCount(bsh);
                    
                    // A second save confines the twin gradient to s2.
                    bsh = fillCanvas.save();
                    fillCanvas.clipPath(s2Path, Region.Op.INTERSECT);
                    lineP.setShader(gradientPaintInver);
                    fillCanvas.drawPath(s2Path, lineP);
                    fillCanvas.restoreToCount(bsh);
                }
            }
        }

        // Path fills are already painted onto fillCanvas, so the caller receives no shader.
        return null;
    }

    /**
     * Transforms point by matrix. If condition is checked, with not transform point.
     *
     * @param pt        the point
     * @param matrix    the affine matrix
     * @param condition the condition what you want
     * @return the transformed point
     */
    private static Point2D transformPointChecked(Point2D pt, AffineTransform matrix, boolean condition) {
        // Every call here passes condition true, which skips the mapping. Otherwise the point goes
        // through the inverse of matrix, and a non-invertible matrix leaves it unchanged after
        // printing the trace.
        if (!condition && matrix != null) {
            try {
                pt = matrix.inverseTransform(pt, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pt;
    }

    /**
     * Paints fillingArea as a fan of triangles. For each straight edge of its outline,
     * drawSegmentGradient shades the triangle between the rectangle's center and that edge. pt1
     * tracks the previous point, and referencePT tracks the start of the current subpath.
     */
    private static void drawGradientPath(Canvas drawCanvas, Shape fillingArea, Path path, int[] colors, float[] lineStops, Rectangle rect,
            AffineTransform matrix) {

        Point2D.Double referencePT = new Point2D.Double(0, 0);
        Point2D.Double pt1 = new Point2D.Double(0, 0);
        Point2D.Double pt2 = new Point2D.Double(0, 0);

        // The array is reused within each thread. Six doubles is the most that currentSegment
        // writes, which happens for a cubic segment.
        double[] data = (double[]) scratch.get();
        if (data == null) {
            data = new double[6];
            scratch.set(data);
            data = (double[]) scratch.get();
        }

        PathIterator fti = fillingArea.getPathIterator(null);
        while (!fti.isDone()) {
            switch (fti.currentSegment(data)) {
                case PathIterator.SEG_CLOSE:
                    // closing segment back to the start of the sub path
                    drawSegmentGradient(drawCanvas, path, pt1, referencePT, colors, lineStops, rect);
                    break;
                case PathIterator.SEG_MOVETO:
                    referencePT.setLocation(data[0], data[1]);
                    pt1.setLocation(data[0], data[1]);

                    break;
                case PathIterator.SEG_LINETO:
                    pt2.setLocation(data[0], data[1]);
                    {
                        drawSegmentGradient(drawCanvas, path, pt1, pt2, colors, lineStops, rect);
                    }
                    break;
                // Quadratic and cubic segments draw nothing, although pt1 still moves to their
                // first coordinate below.
                default:
                    //nothing.or not available
                    break;
            }

            // After each segment pt1 takes data's first point. After a close, data still holds the
            // previous segment's coordinates.
            pt1.setLocation(data[0], data[1]);
            fti.next();
        }
    }

    /**
     * Shades the triangle formed by rect's center and the edge from startPt to endPt. The linear
     * gradient runs from the center straight toward that edge.
     */
    private static void drawSegmentGradient(Canvas fillCanvas, Path path, Point2D.Double startPt, Point2D.Double endPt, int[] colors, float[] lineStops, Rectangle rect) {
        // The triangle is clipped to the canvas clip bounds, or to rect if there are none, so the
        // intersection below stays small.
        Rect rectClipBounds = fillCanvas.getClipBounds();
        Area clippingArea = null;
        if (rectClipBounds == null) {
            clippingArea = new Area(rect);
        } else {
            clippingArea = new Area(new Rectangle2D.Float(rectClipBounds.left, rectClipBounds.top, rectClipBounds.width(), rectClipBounds.height()));
        }

        double rX = (double) rect.x;
        double rY = (double) rect.y;
        float rwidth = rect.width;
        float rheight = rect.height;

        Point2D rectRefPT = new Point2D.Double(rX + rwidth / 2F, rY + rheight / 2F);

        Polygon shape = new Polygon();

        // Points are truncated to whole pixels, both for the polygon and for the gradient start.
        shape.addPoint((int) rectRefPT.getX(), (int) rectRefPT.getY()); // 0 - 1
        int gradStartX = (int) rectRefPT.getX();
        int gradStartY = (int) rectRefPT.getY();

        shape.addPoint((int) startPt.x, (int) startPt.y); // 0 - 2
        shape.addPoint((int) endPt.x, (int) endPt.y); // 0 - 2 because shape set

        Area shapeArea = new Area(shape);
        // Arrange shape to match the rectangles coordinates to reduce the
        // drawing.
        shapeArea.intersect(clippingArea);

        // the gradient ends at the projection of the center onto the segment
        int gradEndX;
        int gradEndY;
        {
            double x1 = (double) (int) rectRefPT.getX();
            double y1 = (double) (int) rectRefPT.getY();

            double x2 = (double) (int) startPt.x;
            double y2 = (double) (int) startPt.y;

            double x3 = (double) (int) endPt.x;
            double y3 = (double) (int) endPt.y;

            // Computes the foot of the perpendicular from the center (x1,y1) to the line through
            // (x2,y2) and (x3,y3). The denominator is the squared edge length, so the edge must
            // not be zero-length. Example: rect 0,0,100,50 gives center (50,25), and the top edge
            // (0,0)-(100,0) yields (50,0).
            gradEndX = (int) ((x1 * Math.pow((x3 - x2), 2) + (y1 * ((x3 - x2) * (y3 - y2)) + (x2 * y3 - y2 * x3) * (y3 - y2))) / (Math.pow(
                    (y3 - y2), 2) + Math.pow((x3 - x2), 2)));

            gradEndY = (int) ((x1 * ((x3 - x2) * (y3 - y2)) - (x2 * y3 - y2 * x3) * (x3 - x2) + y1 * Math.pow(((y3 - y2)), 2)) / (Math.pow(
                    (x3 - x2), 2) + Math.pow(((y3 - y2)), 2)));
        }

        // Colors follow the stops from the center to the edge, so each triangle's bands run
        // parallel to its edge.
        Shader gradientPaint = new LinearGradient(gradStartX, gradStartY, gradEndX, gradEndY, colors, lineStops, Shader.TileMode.REPEAT);
        Region.Op ruleFill = Region.Op.INTERSECT;

        Path areaShape = ShapePathUtil.toPath(shapeArea.getPathIterator(null));

        Paint g2d = ShapePaintHelper.createDefaultPaint();
        g2d.setStyle(Paint.Style.FILL);

        int bhs = fillCanvas.save();
        fillCanvas.clipPath(areaShape, ruleFill);
        g2d.setShader(gradientPaint);
        // The whole rectangle path is drawn, but the clip limits the paint to this triangle.
        fillCanvas.drawPath(path, g2d);
        fillCanvas.restoreToCount(bhs);
    }

    /**
     * Places a gradient line for angle inside destRect and returns a shader along it. In the code
     * below, rLeft and rTop are the rectangle's center, and rWidth and rHeight are half its size.
     */
    private static Shader createAngleShader(final double angle, int[] colors, float[] lineStops, Rectangle destRect, boolean swap,
            AffineTransform matrix) {
        double left = destRect.x;
        double top = destRect.y;
        double width = destRect.width;
        double height = destRect.height;

        float lineX1 = 0;
        float lineY1 = 0;
        float lineX2 = 0;
        float lineY2 = 0;

        float rWidth = (float) width / 2;
        float rHeight = (float) height / 2;

        float rLeft = (float) left + (float) width / 2;
        float rTop = (float) top + (float) height / 2;
        boolean reverse = false;

        // multiples of 45 degrees are laid out directly, other angles fall back to the rotation below
        if (swap) {
            // reverse swaps the ends afterwards, so 0 runs left to right while 180 runs right to
            // left.
            reverse = angle == 0 || angle == 45 || angle == 90 || angle == 315;
            switch ((int) angle) {
                // 0 or 180.
                case 0 :
                case 180 :
                    // For a 100 by 50 rectangle at the origin, the center is (50,25) and the line
                    // is (100,25) to (0,25).
                    lineX1 = rLeft + rWidth;
                    lineY1 = rTop + 0.0f;

                    lineX2 = rLeft + -rWidth;
                    lineY2 = rTop + 0.0f;

                    break;
                // 45 or 225.
                case 45 :
                case 225 : {
                    double transformRadian;
                    float x;
                    float y;
                    // In both branches the end point is the bottom-right corner mirrored across
                    // the bottom-left to top-right diagonal, so the top-left corner lands on the
                    // last stop. Example: 100 by 50 at the origin gives (100,50) to (60,-30).
                    if (rWidth >= rHeight) {
                        transformRadian = -Math.atan(rHeight / rWidth);
                        x = rLeft - rWidth;
                        y = rTop + rHeight;
                    } else {
                        transformRadian = Math.atan(rWidth / rHeight);
                        x = rLeft + rWidth;
                        y = rTop - rHeight;
                    }

                    lineX1 = rLeft + rWidth;
                    lineY1 = rTop + rHeight;

                    AffineTransform rotation = AffineTransform.getRotateInstance(transformRadian * 2, x, y);
                    Point2D pt1 = new Point2D.Float(lineX1, lineY1);
                    pt1 = rotation.transform(pt1, null);
                    lineX2 = (float) pt1.getX();
                    lineY2 = (float) pt1.getY();

                } break;
                // 90 or 270.
                case 90 :
                case 270 :
                    // In the example this is (50,50) to (50,0), bottom to top; 90 is reversed to
                    // run top to bottom.
                    lineX1 = rLeft + 0.0f;
                    lineY1 = rTop + rHeight;

                    lineX2 = rLeft + 0.0f;
                    lineY2 = rTop + -rHeight;

                    break;
                // 135 or 315
                case 135 :
                case 315 : {
                    double transformRadian;
                    float x;
                    float y;
                    // In both branches the end point is the top-right corner mirrored across the
                    // top-left to bottom-right diagonal. For 100 by 50 at the origin this gives
                    // (100,0) to (60,80).
                    if (rWidth >= rHeight) {
                        transformRadian = Math.atan(rHeight / rWidth);
                        x = rLeft - rWidth;
                        y = rTop + (-rHeight);
                    } else {
                        transformRadian = -Math.atan2(rWidth, rHeight);
                        x = rLeft + rWidth;
                        y = rTop - (-rHeight);
                    }

                    lineX1 = rLeft + rWidth;
                    lineY1 = rTop + (-rHeight);

                    AffineTransform rotation = AffineTransform.getRotateInstance(transformRadian * 2, x, y);
                    Point2D pt1 = new Point2D.Float(lineX1, lineY1);
                    pt1 = rotation.transform(pt1, null);
                    lineX2 = (float) pt1.getX();
                    lineY2 = (float) pt1.getY();

                } break;
                default:
                    // Angles that are not one of these multiples of 45 use the general rotation
                    // below.
                    swap = false;
                    break;
            }
        }

        if (!swap) {
            double transformRadian;
            float x;
            float y;

            // transform to right angle landing center and free vertex.
            if (angle >= 0 && angle <= 90 || angle >= 180 && angle <= 270) {
                if (angle >= 180 && angle <= 270) {
                    reverse = true;
                    transformRadian = Math.toRadians(2 * (angle - 180));
                } else {
                    transformRadian = Math.toRadians(2 * angle);
                }

                lineX2 = rLeft + rWidth;
                lineY2 = rTop + rHeight;
                x = rLeft - rWidth;
                y = rTop + rHeight;
            } else {
                // Angles between 90 and 180 rotate the top-left corner and end at bottom-left.
                // Angles between 270 and 360 use the same layout reversed. Angles outside 0 to 360
                // also land in this branch.
                if (angle > 270 && angle < 360) {
                    reverse = true;
                    transformRadian = Math.toRadians(2 * (angle - 270));
                } else {
                    transformRadian = Math.toRadians(2 * (angle - 90));
                }

                lineX2 = rLeft - rWidth;
                lineY2 = rTop + rHeight;

                x = rLeft - rWidth;
                y = rTop - rHeight;
            }

            // Rotating about the center keeps the turned corner at the same distance from it.
            AffineTransform rotation = AffineTransform.getRotateInstance(transformRadian, rLeft, rTop);
            Point2D pt1 = new Point2D.Float(x, y);
            pt1 = rotation.transform(pt1, null);

            lineX1 = (float) pt1.getX();
            lineY1 = (float) pt1.getY();
        }

        Point2D startPt = null;
        Point2D endPt = null;

        if (reverse) {
            startPt = new Point2D.Float(lineX2, lineY2);
            endPt = new Point2D.Float(lineX1, lineY1);

        } else {
            startPt = new Point2D.Float(lineX1, lineY1);
            endPt = new Point2D.Float(lineX2, lineY2);
        }

        // With the identity matrix from createGradientShader, these calls return the points
        // unchanged.
        startPt = transformPoint(startPt, matrix);
        endPt = transformPoint(endPt, matrix);

        LinearGradient gradient = new LinearGradient((float) startPt.getX(), (float) startPt.getY(), (float) endPt.getX(), (float) endPt.getY(), colors, lineStops, Shader.TileMode.REPEAT);

        return gradient;
    }

    /**
     * Transforms point by matrix.
     *
     * @param pt     the point
     * @param matrix the affine matrix
     * @return the transformed point
     */
    private static Point2D transformPoint(Point2D pt, AffineTransform matrix) {
        // A null matrix returns the point as given. A non-invertible matrix makes inverseTransform
        // throw; the trace is printed and the point is returned unchanged.
        if (matrix != null) {
            try {
                pt = matrix.inverseTransform(pt, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pt;
    }

}
