package com.tf.thinkdroid.scribblepad;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.Shape;

import org.apache.harmony.awt.gl.Crossing;
import org.apache.harmony.awt.internal.nls.Messages;

/**
 * Growable float path storing one type byte per segment and its coordinates flat in coords, e.g.
 * moveTo then lineTo gives types {0,1} and four coordinates.
 */
public final class ScribblePath implements Shape, Cloneable {
    /**
     * An array of segment types.
     * @serial
     */
    byte[] types;

    /**
     * An array of coordinates.
     * @serial
     */
    float[] coords;

    /**
     * Number of valid values in <code>coords</code> array.
     * @serial
     */
    public int coordCount;

    /**
     * Number of valid values in <code>types</code> array.
     * @serial
     */
    int typeCount;

    /**
     * Winding rule for interpreting filling geometry.
     * @serial
     */
    int windingRule;

    /** An array indicating the number of points for each path segment. */
    static int[] segmentSizes = {
        2, // SEG_MOVETO
        2, // SEG_LINETO
        4, // SEG_QUADTO
        6, // SEG_CUBICTO
        0, // SEG_CLOSE
    };

    /**
     * Constructs a new empty single precision {@code Path} with the
     * non-zero winding rule.
     */
    public ScribblePath() {
        this(1, 10);
    }

    /**
     * initialSize is ignored; arrays always start with room for 10 segments and 20 coordinates.
     */
    private ScribblePath(int rule, int initialSize) {
        setWindingRule(rule);
        types = new byte[10];
        coords = new float[20];
    }

    /**
     * Per-thread scratch buffer for the copy constructor, sized 6 to hold the largest segment (a
     * cubic).
     */
    private static ThreadLocal tempCoords = new ThreadLocal();
    /**
     * Constructs a new single precision {@code Path} from an arbitrary
     * shape object.  All of the initial geometry and the
     * winding rule for this path are taken from the specified
     * shape object.
     * @param s the specified shape object
     */
    public ScribblePath(Shape s) {
        this(1, 10);
        PathIterator pi = s.getPathIterator(null);
        setWindingRule(pi.getWindingRule());

        // Copies each segment of the source shape in order, keeping its winding rule.
        while (!pi.isDone()) {
            float coords[] = (float[]) tempCoords.get();
            if (coords == null) {
                tempCoords.set(coords = new float[6]);
            }
            switch (pi.currentSegment(coords)) {
            case PathIterator.SEG_MOVETO: // move to
                moveTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_LINETO: // line to
                lineTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_QUADTO: // quad to
                quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case PathIterator.SEG_CUBICTO: // cubic to
                curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case PathIterator.SEG_CLOSE: // close
                closePath();
                break;
            }
            pi.next();
        }
    }

    /**
     * Sets the winding rule for this {@code Path}
     * to the specified rule.
     *
     * @param rule the winding rule
     * @exception IllegalArgumentException if {@code rule} is neither
     *            even-odd (0) nor non-zero (1)
     */
    private void setWindingRule(int rule) {
        if (rule != 1 && rule != 0) {
            throw new IllegalArgumentException(Messages.getString("awt.209"));
        }
        windingRule = rule;
    }

    /**
     * checkMove requires an existing segment, so every drawing call except moveTo fails on an
     * empty path. Types grow by 10; coords grow by at least 20 or the requested amount.
     */
    private void ensureCapacity(int coordCapacity, boolean checkMove) {
        if (checkMove && typeCount == 0) {
            throw new IllegalPathStateException(Messages.getString("awt.20A"));
        }

        if (typeCount == types.length) {
            byte[] newTypes = new byte[typeCount + 10];
            System.arraycopy(types, 0, newTypes, 0, typeCount);
            types = newTypes;
        }
        int coordLength = coords.length;
        if (coordCount + coordCapacity > coordLength) {
            float[] newCoords = new float[coordCount + Math.max(2 * 10, coordCapacity)];
            System.arraycopy(coords, 0, newCoords, 0, coordCount);
            coords = newCoords;
        }
    }

    /**
     * Starts a new subpath at the specified {@code float}
     * coordinates and sets the starting point to those coordinates.
     * @param x the X coordinate of the specified starting point
     * @param y the Y coordinate of the specified starting point
     */
    public final void moveTo(float x, float y) {
        // Combine multiple moveTo()'s into one.
        if (typeCount > 0 && types[typeCount - 1] == 0) {
            // Consecutive moveTo calls overwrite the previous point instead of adding a segment.
            coordCount -= 2;
        } else {
            ensureCapacity(2, false);
            types[typeCount++] = 0;
        }
        coords[coordCount++] = x;
        coords[coordCount++] = y;
    }

    /**
     * Adds a new {@code float} coordinate to the current subpath and
     * connects a line to the specified coordinates.
     * @param x the X coordinate of the specified end point
     * @param y the Y coordinate of the specified end point
     */
    public final void lineTo(float x, float y) {
        ensureCapacity(2, true);
        types[typeCount++] = 1;
        coords[coordCount++] = x;
        coords[coordCount++] = y;
    }

    /**
     * Adds a curved segment, defined by three new {@code float}
     * coordinates, to the current subpath: the first control point,
     * the second control point and the new ending point.
     *
     * @param      x1   the X coordinate of the first control point
     * @param      y1   the Y coordinate of the first control point
     * @param      x2   the X coordinate of the second control point
     * @param      y2   the Y coordinate of the second control point
     * @param      x3   the X coordinate of the end point
     * @param      y3   the Y coordinate of the end point
     */
    public final void curveTo(float x1, float y1, float x2, float y2,
            float x3, float y3) {
        ensureCapacity(6, true);
        types[typeCount++] = 3;
        coords[coordCount++] = x1;
        coords[coordCount++] = y1;
        coords[coordCount++] = x2;
        coords[coordCount++] = y2;
        coords[coordCount++] = x3;
        coords[coordCount++] = y3;
    }

    public final void quadTo(float x1, float y1, float x2, float y2) {
        ensureCapacity(4, true);
        types[typeCount++] = 2;
        coords[coordCount++] = x1;
        coords[coordCount++] = y1;
        coords[coordCount++] = x2;
        coords[coordCount++] = y2;
    }

    /**
     * Closes the current subpath.  If the path is already
     * closed then this method has no effect.
     */
    public final void closePath() {
        // A repeated close is ignored, so only one close segment follows any run of drawing calls.
        if (typeCount == 0 ||
                types[typeCount - 1] != 4)
        {
            ensureCapacity(0, true);
            types[typeCount++] = 4;
        }
    }

    /**
     * Returns the coordinates of the most recently added end point.
     * @return a point object containing the ending coordinates of
     *                  the path or {@code null} if there are no points in
     *                  the path.
     */
    public final Point2D getCurrentPoint() {
        if (typeCount == 0) {
            return null;
        }
        // Ordinarily the last two coordinates. After a close, the current point is the start of
        // that subpath, found by stepping back over segment coordinate counts until the moveTo.
        int index = coordCount - 2;
        if (types[typeCount - 1] == 4) {
            loop: for (int i = typeCount - 2; i > 0; i--) {
                switch (types[i]) {
                case 0: // move to
                    break loop;
                case 1: // line to
                    index -= 2;
                    break;
                case 2: // quad to
                    index -= 4;
                    break;
                case 3: // cubic to
                    index -= 6;
                    break;
                case 4: // close
                    break;
                }
            }
        }
        return new Point2D.Float(coords[index], coords[index + 1]);
    }

    /**
     * Transforms the geometry of this path using the specified
     * transform.  The geometry is transformed in place, which
     * permanently changes the boundary defined by this object.
     * @param at the transform used to transform the area
     */
    public final void transform(java.awt.geom.AffineTransform at) {
        // Transforms all stored points in place; coordCount / 2 is the number of x,y pairs.
        at.transform(coords, 0, coords, 0, coordCount / 2);
    }

    @Override
    public final Rectangle2D getBounds2D() {
        final float bounds[] = coords;
        float minX, minY, maxX, maxY;
        int coordCount;

        // An empty path reports a zero-sized rectangle at the origin.
        if ((coordCount = this.coordCount) == 0) {
            return new Rectangle2D.Float(0f, 0f, 0f, 0f);
        }

        // Starts from the last point and scans pairs backwards; control points count too, so
        // curves may report bounds larger than the drawn outline.
        maxY = minY = bounds[--coordCount]; //last y
        maxX = minX = bounds[--coordCount]; //last x
        for(int i = coordCount; i > 0;) {
            final float y = bounds[--i];
            final float x = bounds[--i];
            if(x < minX ) {
                minX = x;
            } else if(x > maxX) {
                maxX = x;
            }
            if(y < minY) {
                minY = y;
            } else if(y > maxY) {
                maxY = y;
            }
        }

        return  new Rectangle2D.Float(minX, minY, maxX-minX, maxY-minY);
    }

    @Override
    public final Rectangle getBounds() {
        return getBounds2D().getBounds();
    }
    
    /**
     * Tests if the interior of this path intersects the
     * interior of a specified rectangular area.
     *
     * @param x the X coordinate of the rectangle.
     * @param y the Y coordinate of the rectangle.
     * @param w the width of the rectangle.
     * @param h the height of the rectangle.
     *
     * @return {@code true} if there is an intersection between this path and the
     *          specified rectangular area; {@code false} otherwise.
     */
    @Override
    public final boolean intersects(final double x, final double y, final double w, final double h) {
        int mask = Crossing.intersectShape(this, x, y, w, h);
        // A mask of 255 means the rectangle lies fully inside; otherwise the winding rule decides
        // whether crossings count.
        if (mask == 255) {
            // contains
            return true;
        }
        if (windingRule == 1) {
            // nonzero
            return mask != 0;
        }
        // evenodd
        return Crossing.isInsideEvenOdd(mask);
    }

    @Override
    public final boolean intersects(final Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public final boolean contains(final double x, final double y) {
        return Path2D.contains(getPathIterator(null), x, y);
    }

    @Override
    public final boolean contains(final Point2D p) {
        return contains(p.getX(), p.getY());
    }

    @Override
    public final boolean contains(final double x, final double y, final double w, final double h) {
        return Path2D.contains(getPathIterator(null), x, y, w, h);
    }

    @Override
    public final boolean contains(final Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    
    /**
     * Returns an iterator object that iterates along the
     * {@code Path} boundary and provides access to the geometry
     * of the outline of this path.  An optional transform can
     * be specified so that the coordinates returned in the iteration are
     * transformed accordingly.
     *
     * @param at an optional transform to apply
     *                     to the coordinates returned in the iteration
     * @return a new path iterator object.
     */
    @Override
    public final PathIterator getPathIterator(final AffineTransform at) {
        return new ScribblePathIterator(this, at);
    }

    /**
     * Returns an iterator which approximates the outline of this path
     * with line segments. The given transform, if any, is applied.
     *
     * @param      at an optional transform to apply.
     * @param      flatness  the maximum allowable distance between the control points and the flattened curve.
     * @return     the flattening path iterator.
     */
    @Override
    public final PathIterator getPathIterator(final AffineTransform at, final double flatness) {
        // Flattening runs on the coordinates after the transform argument is applied.
        return new java.awt.geom.FlatteningPathIterator(getPathIterator(at), flatness);
    }

    /**
     * Creates an exact copy of this {@code Path} object by cloning
     * the internal arrays used to store the segment types and coordinates.
     * @return a {@code Object} representing a copy
     *                  of this {@code Path}.
     */
    @Override
    public final Object clone() {
        try {
            ScribblePath copy = (ScribblePath)super.clone();
            // Arrays are cloned so the copy and original can grow independently.
            copy.types = types.clone();
            copy.coords = coords.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
