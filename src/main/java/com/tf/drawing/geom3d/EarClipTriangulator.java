package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.IndexList;
import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.Triangle3D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Triangulates a simple polygon by ear clipping: a convex vertex whose triangle
 * with its neighbours contains no other vertex is clipped off, until three
 * vertices remain or no ear can be found.
 */
public final class EarClipTriangulator implements Triangulator {

    /**
     * The polygon still to be clipped; ears are removed from it one by one.
     */
    private List vertices;
    private final boolean clockwise;


    /**
     * C'tor
     * @param clockwise ignored; the polygon is always treated as clockwise.
     */
    public EarClipTriangulator(boolean clockwise) {
        vertices = new ArrayList();
        this.clockwise = true;
    }


    private Point2D prevVertex(int i) {
        // Neighbour lookups wrap around so the polygon is treated as closed.
        return (Point2D) vertices.get(i == 0 ? vertices.size() - 1 : i - 1);
    }


    private Point2D nextVertex(int i) {
        return (Point2D) vertices.get(i == vertices.size() - 1 ? 0 : i + 1);
    }


    /**
     * Triangulate the polygon.
     */
    @Override
    public final List triangulate(PointList pList) {
        // indexVertices gives an empty list, and so no triangles, when the points cannot be
        // triangulated.
        IndexList indexes = indexVertices(pList);
        List list = null;

        int indexCnt = indexes.size;
        // Each triangle takes three indices, so a count not divisible by 3 is rejected.
        if (indexCnt % 3 != 0) {
            throw new RuntimeException("invalid triangulation data");
        }

        Vector newPList = new Vector();
        Point3D p0, p1, p2;
        for (int i = 0; i < indexCnt; i += 3) {
            p0 = pList.get(indexes.get(i));
            p1 = pList.get(indexes.get(i + 1));
            p2 = pList.get(indexes.get(i + 2));
            Triangle3D triangle = new Triangle3D(p0, p1, p2);
            newPList.add(triangle);
        }

        list = newPList;
        return list;
    }


    /**
     * triangulate by so called ear-clip algorithm.
     * use this method only if the points of the shape are simple...
     *
     * @param pList the array of points to be triangulated
     * @return IndexList the index array
     */
    @Override
    public final IndexList indexVertices(PointList pList) {
        IndexList list = new IndexList();
        int vertexCount = pList.size();

        try {
            // Fewer than three points cannot form a triangle; the exception is caught and the
            // empty list is returned.
            if (vertexCount < 3) {
                throw new RuntimeException("invalid input geometry data");
            }

            // collect the geometry data
            vertices.clear();
            Point3D p;
            for (int i = 0; i < vertexCount; i++) {
                p = pList.get(i);
                vertices.add(new IndexedPoint(this, i, p.getX(), p.getY()));
            }

            list = earClip();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * triangulate by so called ear-clip algorithm.
     * use this method only if the points of the shape are simple...
     *
     * @param xPoints the array of points of x
     * @param yPoints the array of points of y
     * @return IndexList the index array
     */
    @Override
    public final IndexList triangulate(FloatList xPoints, FloatList yPoints) {
        IndexList list = new IndexList();

        int vertexCount = xPoints.size;
        try {
            if (vertexCount < 3) {
                throw new RuntimeException("invalid input geometry data");
            }

            // collect the geometry data
            {
                // A new list replaces the vertices, so each call starts from the given points
                // only.
                vertices = new ArrayList();
                for (int i = 0; i < vertexCount; i++) {
                    vertices.add(new IndexedPoint(this, i, xPoints.get(i), yPoints.get(i)));
                }
            }

            list = earClip();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Clips ears until three vertices remain; returns the triangles found so far
     * if no ear can be clipped.
     */
    private IndexList earClip() {
        IndexList indexes = new IndexList();

        // Each pass removes one vertex, so the loop ends at three vertices or when no ear is left.
        while (3 < vertices.size()) {
            int size = vertices.size();
            int removeAt = -1;
            for (int i = 0; i < size; i++) {
                Point2D current = (Point2D) vertices.get(i);
                Point2D prev = prevVertex(i);
                Point2D next = nextVertex(i);
                // With clockwise fixed to true, a negative area marks a convex vertex.
                double area = triangleArea(prev, current, next);
                // if clockwise, negative area means (pre, current, next) is convex
                if (clockwise ? (area < 0.0 ? true : false)
                          : (0.0 < area ? true : false)) {

                    // check for another point inside the triangle
                    boolean contains = false;
                    for (int j = 0; j < vertices.size(); j++) {
                        Point2D other = (Point2D) vertices.get(j);

                        // the triangle's own vertices are skipped
                        if (other.equals(prev) ||
                            other.equals(current) ||
                            other.equals(next)) {
                            continue;
                        }

                        // a point on one of the triangle's edges blocks the ear
                        if (isOnSegment(prev, current, other) ||
                            isOnSegment(current, next, other) ||
                            isOnSegment(next, prev, other)) {
                            contains = true;
                            break;
                        }

                        // is other inside the triangle?
                        double a1 = triangleArea(prev, current, other);
                        double a2 = triangleArea(current, next, other);
                        double a3 = triangleArea(next, prev, other);
                        // Points exactly on an edge give a zero area here, which is why the edge
                        // test above is needed.
                        if (a1 > 0.0 && a2 > 0.0 && a3 > 0.0 || a1 < 0.0 && a2 < 0.0 && a3 < 0.0) {
                            // all three areas share a sign: other lies strictly inside the triangle
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        removeAt = i;
                        break;
                    }
                }
            }

            // No ear found, e.g. for a self-intersecting polygon: the triangles so far are
            // returned and the polygon is left partly uncovered.
            if (removeAt == -1) {
                return indexes;
            } else {
                // add the ear's vertices
                addTriangle(indexes,
                            prevVertex(removeAt),
                            (Point2D) vertices.get(removeAt),
                            nextVertex(removeAt));

                // clip the ear
                vertices.remove(removeAt);
            }
        }

        // If 3 vertices remain, that is the last triangle
        addTriangle(indexes,
                    (Point2D) vertices.get(0),
                    (Point2D) vertices.get(1),
                    (Point2D) vertices.get(2));
        return indexes;
    }


    private static void addTriangle(IndexList indexes, Point2D a, Point2D b, Point2D c) {
        indexes.add(((IndexedPoint) a).index);
        indexes.add(((IndexedPoint) b).index);
        indexes.add(((IndexedPoint) c).index);
    }


    /**
     *   Whether the point p3 lies on the segment defined by p1 and p2:
     *   p3 must be collinear with p1 and p2 (within a small tolerance)
     *   and inside the X and Y ranges spanned by p1 and p2.
     * @param p1 the start point of the line
     * @param p2 the end point of the line
     * @param p3 the point to check.
     * @return boolean
     */
    private static boolean isOnSegment(Point2D p1, Point2D p2, Point2D p3) {
        boolean result = false;
        double x1 = p1.getX(), y1 = p1.getY();
        double x2 = p2.getX(), y2 = p2.getY();
        double distance = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

        double x3 = p3.getX(), y3 = p3.getY();
        double u = (y1 - y3) * (x2 - x1) - (x1 - x3) * (y2 - y1);
        // Divides the cross product by the squared length of the segment, so the 1e-5 tolerance
        // does not depend on scale; identical p1 and p2 divide by zero.
        u = u / (distance * distance);

        // u close to 0 means p3 is on the line through p1 and p2
        if (Math.abs(Math.abs(u) - 0) < 1e-5) {
            // x's and y's ranges are checked here
            if (p3.equals(p1) || p3.equals(p2)) {
                result = true;
            } else {
                if (x3 <= Math.max(x1, x2) && x3 >= Math.min(x1, x2) &&
                         y3 <= Math.max(y1, y2) && y3 >= Math.min(y1, y2)) {
                    result = true;
                }
            }
        }

        return result;
    }


    /**
     * Signed area of the triangle (p0, p1, p2); the sign depends on the
     * order of the points, and it is zero if they are collinear.
     */
    private static double triangleArea(Point2D p0, Point2D p1, Point2D p2) {
        double x0 = p0.getX(), y0 = p0.getY();
        double x1 = p1.getX(), y1 = p1.getY();
        double x2 = p2.getX(), y2 = p2.getY();
        // Half the 2D cross product; e.g. (0,0),(1,0),(0,1) gives 0.5, and swapping two points
        // gives -0.5.
        return (x1*(y2 - y0) + x2*(y0 - y1) + x0*(y1 - y2)) / 2.0;
    }
}
