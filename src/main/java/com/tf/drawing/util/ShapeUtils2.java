/*
 * Geometry helpers for VML auto shapes: reading segment types and end points, building connection
 * sites, splitting a shape by a line and writing a shape as a path string. computeConnectionSites
 * splits the shape's VML path into sub-paths, gathers each segment's end point through
 * collectVertices, and stores parallel arrays of points and connection angles on the shape.
 * splitByClipLine flattens a shape and sorts its vertices into two polygons by the sign of a
 * LinearFunction residual. collectVertices, splitByClipLine and toPathString each reuse a
 * per-thread six-float coordinate buffer from their own ThreadLocal. The static initializer fills
 * connectionPoints from a fixed coordinate list.
 */
package com.tf.drawing.util;

import com.tf.common.util.TransformPool;
import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.ShapePath;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.SegmentSource;
import com.tf.drawing.vml.VmlParseUtils;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlPathParser2;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A collection of handy shape operations.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShapeUtils2 {

    /**
     * The static member initializer.
     */
    static {
        // The list holds comma-separated x,y pairs; its 12 numbers become six Points.
        String con = "-120,0,21120,21494,21240,21494,21720,21494,240,0,-120,0";
        String[] temp = VmlParseUtils.split(con, ",");

        // If splitting yields null or fewer than two items, this two-element array of null entries
        // is what connectionPoints receives.
        Point[] points = new Point[2];

        if (temp != null && temp.length >= 2) {
            // Integer division drops a trailing unpaired number when the count is odd.
            points = new Point[temp.length / 2];
            for (int i = 0; i < points.length; ++i) {
                points[i] = new Point(VmlParseUtils.parseInt(temp[2*i]),
                    VmlParseUtils.parseInt(temp[2*i + 1]));
            }
        }
        connectionPoints = points;
    }

    /**
     * Checks if the path string contains cubic segments or not.
     *
     * @param aPath the path
     * @return true if it does, otherwise false.
     */
    public static final boolean hasCubicSegment(VmlPath aPath) {
        // A null path, parser or segment array makes the result false.
        boolean isCubic = false;

        if (aPath != null) {
            SegmentSource ss = aPath.parser;
            if (ss != null) {
                PathSegment[] segs = ss.getSegments();
                if (segs != null) {
                    for (int i = 0; i < segs.length; ++i) {
                        PathSegment seg = segs[i];

                        // Segment types 2 and 7 are the ones counted as cubic; the first match
                        // ends the scan.
                        if (seg != null && (seg.getType() == 2 || seg.getType() == 7)) {
                            isCubic = true;
                            break;
                        }
                    } // for each segment
                }
            }
        }

        return isCubic;
    }

    /**
     * PathIterator.currentSegment writes up to six coordinates, so each buffer is created lazily
     * as a float[6]. Keeping one per thread stops concurrent callers of these static methods from
     * overwriting each other's coordinates.
     */
    private static ThreadLocal lineBuffer = new ThreadLocal();
    private static ThreadLocal pointBuffer = new ThreadLocal();
    private static ThreadLocal arcBuffer = new ThreadLocal();
    private static ThreadLocal clipBuffer = new ThreadLocal();
    private static ThreadLocal flatBuffer = new ThreadLocal();
    private static ThreadLocal svgBuffer = new ThreadLocal();

    /**
     * Collects the vertices of the shape.
     */
    private static Vector collectVertices(PathIterator iter) {
        Vector intersectVec = new Vector();
        float[] coords = (float[])pointBuffer.get();
        if (coords == null) {
            pointBuffer.set(new float[]{0, 0, 0, 0, 0, 0});
            coords = (float[])pointBuffer.get();
        }

        // Only the end point of each segment is kept: coords[0..1] for move and line, [2..3] for
        // quadratic and [4..5] for cubic. Control points are skipped and a close adds nothing.
        while (!iter.isDone()) {
            int type = iter.currentSegment(coords);
            switch (type) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                intersectVec.add(new Point2D.Float(coords[0], coords[1]));
                break;

            case PathIterator.SEG_QUADTO:
                intersectVec.add(new Point2D.Float(coords[2], coords[3]));
                break;

            case PathIterator.SEG_CUBICTO:
                intersectVec.add(new Point2D.Float(coords[4], coords[5]));
                break;
            }
            
            iter.next();
        } // while not done

        return intersectVec;
    }

    /**
     * Computes the end point of the segment.
     */
    public static final Argument[] getEndPoints(PathSegment seg) {
        // seg.getParams() must not be null, because its length is read without a check.
        Argument[] endPoints = new Argument[2];
        Argument[] args = seg.getParams();
        switch (seg.getType()) {
        case 0:
        case 1:
        case 5:
        case 6:
        case 16:
        case 17:
        case 18:
            if (args.length >= 2) {
                System.arraycopy(args, 0, endPoints, 0, 2); // (0, 1)
            }
            break;
        case 2:
        case 7:
            // Types 2 and 7 with at least six arguments take their end point from arguments 4 and
            // 5. Types 12–15 do the same.
            if (args.length >= 6) {
                System.arraycopy(args, 4, endPoints, 0, 2); // (4, 5)
            }
            break;
        case 12:
        case 13:
        case 14:
        case 15:
            if (args.length >= 6) {
                System.arraycopy(args, 4, endPoints, 0, 2); // (4, 5)
            }
        } // end of switch

        // missing end points become zero arguments
        for (int i = 0; i < endPoints.length; ++i) {
            // Unlisted types and argument arrays too short for their type leave null slots, which
            // become zero arguments here. The result therefore always holds two non-null
            // arguments.
            if (endPoints[i] == null) {
                endPoints[i] = new Argument(0);
            }
        }

        return endPoints;
    }

    /**
     * Computes the connection sites matching to the shape's coordinate space.
     */
    public static final void computeConnectionSites(AutoShape shape) {
        List hitPoints = new ArrayList();
        List connectAngles = new ArrayList();
        CoordinateSpace csp = shape.getCoordinateSpace();
        // The rectangle starts at the coordinate-space origin. Its width and height are the
        // space's width and height minus the origin offsets.
        Rectangle bounds = new Rectangle((int)csp.space.x, (int)csp.space.y,
            (int)(csp.getWidth() - csp.space.x),
            (int)(csp.getHeight() - csp.space.y));

        ShapePath sp = shape.getPath();
        if (sp instanceof VmlPath) {
            // The centre is the integer midpoint of origin and extent. For example, an origin of 0
            // and a width of 21600 give cx = 10800.
            int cx = (int)(csp.getWidth() + csp.space.x) / 2;
            int cy = (int)(csp.getHeight() + csp.space.y) / 2;

            // add key points
            GeneralPath[] splits = ((VmlPath)sp).splitSubPaths(shape, bounds);
            for (int i = 0; i < splits.length; ++i) {
                GeneralPath pa = splits[i];
                List vertices = collectVertices(pa.getPathIterator(null));
                for (int j = 0; j < vertices.size(); ++j) {
                    Point2D point = (Point2D)vertices.get(j);
                    int x = (int)Math.round(point.getX()),
                        y = (int)Math.round(point.getY());

                    hitPoints.add(new ArgumentPoint(x, y));

                    // calculate the corresponding connection angle
                    if (Math.abs(x - cx) > Math.abs(y - cy)) { // x is the distance
                        if (x < cx) {
                            connectAngles.add(Integer.valueOf(180));
                        } // left
                        else { // right
                            connectAngles.add(Integer.valueOf(0));
                        }
                    }
                    else { // y is the distance
                        if (y < cy) { // top
                            connectAngles.add(Integer.valueOf(270));
                        }
                        else { // bottom
                            connectAngles.add(Integer.valueOf(90));
                        }
                    }
                } // all vertices of the path
                // The sub-path goes back to TransformPool once its vertices are copied into the
                // lists, so pa must not be used after this line.
                TransformPool.release(pa);
            }

            // convert the collected points and angles
            int[] angles = new int[connectAngles.size()];
            for (int i = 0; i < connectAngles.size(); ++i) {
                angles[i] = ((Integer)connectAngles.get(i)).intValue();
            }

            // For paths that are not VmlPath, nothing is set and the shape keeps its earlier
            // connection data.
            shape.setConnectLocation((ArgumentPoint[])hitPoints.toArray(new ArgumentPoint[hitPoints.size()]));
            shape.setConnectAngles(angles);
        } // vml path
    } // [] method computeConnectionSites

    /**
     * Fixed connection points, parsed in the static initializer.
     */
    public static final Point[] connectionPoints;

    /**
     * Transforms the path of the shape into a plain VML path.
     * @param    shape The drawing shape to get the information.
     * @return    Transformed path.
     */
    public static final VmlPath buildPathForShape(AutoShape shape) {
        VmlPath result = null;

        Rectangle ibounds = shape.getCoordinateSpace().space.getBounds();
        // The cast throws ClassCastException if the shape's path is not a VmlPath.
        VmlPath sp = (VmlPath)shape.getPath();
        GeneralPath area = sp.renderPath(shape, 7, ibounds);

        // The rendered GeneralPath is wrapped in a fresh parser, so the result holds plain
        // geometry rather than the shape's original path.
        result = new VmlPath(new VmlPathParser2(area));
        return result;
    } // [] method buildPathForShape

    /**
     * Splits the specified shape into two pieces with respect to the clipping line.
     */
    public static final Shape[] splitByClipLine(Shape clipping, LinearFunction lf) {
        Shape leftHand = new Polygon();
        Shape rightHand = new Polygon();
        // The flattened iterator with flatness 1.0 gives only move, line and close segments, so
        // coords[0..1] always hold the current vertex.
        PathIterator iter = clipping.getPathIterator(null, 1.0);
        float lastX = 0, lastY = 0;
        // lastCal starts at 0, so the first vertex can never count as a crossing.
        int cal = 0, lastCal = 0;

        float[] coords = (float[])clipBuffer.get();
        if (coords == null) {
            clipBuffer.set(new float[]{0, 0, 0, 0, 0, 0});
            coords = (float[])clipBuffer.get();
        }

        while (!iter.isDone()) {
            iter.currentSegment(coords);

            // NOTICE the real numbers are regarded as integers
            float x = coords[0], y = coords[1];
            Point2D point;
            cal = lf.residualAt(x, y);
            // The product is negative only when the previous and current vertices lie strictly on
            // opposite sides; a vertex on the line (residual 0) never starts a crossing.
            if (lastCal * cal < 0) { // on different sides, into two piece
                // A vertical edge has no slope-intercept form, so the crossing is placed at the
                // edge's x on the clip line.
                if (x == lastX) {
                    point = new Point2D.Double(x, lf.evaluate(x));
                }
                else {
                    LinearFunction left = new LinearFunction(x, y, lastX, lastY);
                    // This solves for the x where the two slope-intercept lines meet. For example,
                    // an edge with slope -1 and intercept 2 against a line with slope 1 and
                    // intercept 0 gives r = 2/2 = 1, and s is then lf.evaluate(1).
                    double r = (left.intercept - lf.intercept) / (lf.slope - left.slope);
                    double s = lf.evaluate(r);
                    point = new Point2D.Double(r, s);
                }

                // The crossing point goes into both polygons so both pieces close along the clip
                // line. The current vertex then goes only to the side its residual names, with
                // positive meaning leftHand.
                if (cal > 0) {
                    ((Polygon)rightHand).addPoint((int)Math.round(point.getX()),
                        (int)Math.round(point.getY()));
                    ((Polygon)leftHand).addPoint((int)Math.round(point.getX()),
                        (int)Math.round(point.getY()));
                    ((Polygon)leftHand).addPoint(Math.round(x), Math.round(y));
                }
                else {
                    ((Polygon)leftHand).addPoint((int)Math.round(point.getX()),
                        (int)Math.round(point.getY()));
                    ((Polygon)rightHand).addPoint((int)Math.round(point.getX()),
                        (int)Math.round(point.getY()));
                    ((Polygon)rightHand).addPoint(Math.round(x), Math.round(y));
                }
            } // crossing the line
            else {
                // Vertices with a zero residual lie on the line and are added to both pieces.
                if (cal > 0) { // left
                    ((Polygon)leftHand).addPoint(Math.round(x), Math.round(y));
                } // left
                else if (cal < 0) { // right
                    ((Polygon)rightHand).addPoint(Math.round(x), Math.round(y));
                } // right
                else { // on both sides
                    ((Polygon)leftHand).addPoint(Math.round(x), Math.round(y));
                    ((Polygon)rightHand).addPoint(Math.round(x), Math.round(y));
                }
            }

            // The previous vertex and its residual are kept for the next crossing test and
            // intersection.
            lastX = x;
            lastY = y;
            lastCal = cal;

            iter.next();
        } // for each segment

        // leftHand (positive residuals) comes first and rightHand second. Either piece may be an
        // empty polygon.
        return new Shape[] {leftHand, rightHand};
    } // [] method splitByClipLine

    /**
     * Each segment becomes a command letter (m, l, q, c, or x for close) followed by
     * comma-separated rounded coordinates, with no separator between commands. For example, a move
     * to (1.4, 2.6), a line to (10, 0) and a close give "m1,3l10,0x".
     */
    public static final String toPathString(Shape shape) {
        StringBuilder sb = new StringBuilder();

        float[] coords = (float[])svgBuffer.get();
        if (coords == null) {
            svgBuffer.set(new float[]{0, 0, 0, 0, 0, 0});
            coords = (float[])svgBuffer.get();
        }

        PathIterator iter = shape.getPathIterator(null);
        while (!iter.isDone()) {
            switch (iter.currentSegment(coords)) {
            case PathIterator.SEG_MOVETO:
                sb.append('m').append(Math.round(coords[0])).append(',')
                    .append(Math.round(coords[1]));
                break;
            case PathIterator.SEG_LINETO:
                sb.append('l').append(Math.round(coords[0])).append(',')
                    .append(Math.round(coords[1]));
                break;
            case PathIterator.SEG_QUADTO:
                sb.append('q').append(Math.round(coords[0])).append(',')
                    .append(Math.round(coords[1]));
                sb.append(',').append(Math.round(coords[2]))
                    .append(',').append(Math.round(coords[3]));
                break;
            case PathIterator.SEG_CUBICTO:
                sb.append('c').append(Math.round(coords[0])).append(',')
                    .append(Math.round(coords[1]));
                sb.append(',').append(Math.round(coords[2]))
                    .append(',').append(Math.round(coords[3]));
                sb.append(',').append(Math.round(coords[4]))
                    .append(',').append(Math.round(coords[5]));
                break;
            case PathIterator.SEG_CLOSE:
                sb.append('x');
            }
            iter.next();
        } // each operation

        return sb.toString();
    }

} // [] class ShapeUtils2
