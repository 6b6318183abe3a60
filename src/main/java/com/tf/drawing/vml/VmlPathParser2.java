/*
 * Walks a java.awt GeneralPath with its PathIterator and turns each step into a VmlPathSegment
 * whose arguments hold the coordinates rounded to int, then appends one extra segment of type 4 at
 * the end of the list. The constructor does all the work, so getSegments only hands back the array
 * built then. The type codes used are 0 for a move, 1 for a line, 2 for a curve and 3 for a close.
 * Quadratic steps borrow their first point from the segment converted just before them.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.awt.geom.PathIterator;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * Converts a path into VML path segments, terminated by an end segment.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class VmlPathParser2 implements SegmentSource {
    
    private PathSegment[] segments;
    
    public VmlPathParser2(GeneralPath path) {
        parsePath(path);
    }
    
    @Override
    public final PathSegment[] getSegments() {
        return segments;
    }
    
    private void parsePath(GeneralPath path) {
        VmlPathSegment lastSeg = null;
        PathIterator iter = path.getPathIterator(null);
        
        Vector<VmlPathSegment> segs = new Vector<VmlPathSegment>();
        // The previously converted segment is carried through the loop so a quadratic step can
        // read where the last one ended.
        while (!iter.isDone()) {
            VmlPathSegment seg = parseSegment(iter, lastSeg);
            segs.add(lastSeg = seg);
            
            iter.next();
        }
        
        // One slot more than the converted steps, so an empty path yields an array holding only
        // the type 4 segment.
        this.segments = new PathSegment[segs.size() + 1];
        for (int i = 0; i < segs.size(); ++i) {
            this.segments[i] = segs.elementAt(i);
        }
        
        VmlPathSegment end = new VmlPathSegment();
        end.setType(4);
        this.segments[this.segments.length - 1] = end;
    }
    
    //========================================================================
    // Helper Functions
    
    private static VmlPathSegment parseSegment(PathIterator iter, PathSegment lastSeg) {
        double[] points = new double[6];
        int type = iter.currentSegment(points);
        
        Argument[] params = null;
        int paramCount = 0;
        
        VmlPathSegment seg = new VmlPathSegment();
        switch (type) {
            case PathIterator.SEG_MOVETO:
                seg.setType(0);
                paramCount = 2;
                break;
            case PathIterator.SEG_LINETO:
                seg.setType(1);
                paramCount = 2;
                break;
            case PathIterator.SEG_QUADTO:
                // A quadratic step is stored as a 6-argument type 2 segment: its first two
                // arguments copy the previous segment's end point, and the other four come from
                // the iterator's control and end points.
                params = (lastSeg == null) ? new Argument[2] : lastSeg.getParams();
                seg.setType(2);
                paramCount = 6;
                break;
            case PathIterator.SEG_CUBICTO:
                seg.setType(2);
                paramCount = 6;
                break;
            case PathIterator.SEG_CLOSE:
                seg.setType(3);
                params = null;
                paramCount = 0;
                break;
        }
        
        if (paramCount > 0) {
            Argument[] args = new Argument[paramCount];
            for (int i = 0; i < args.length; i++) {
                args[i] = Argument.createByIndex(21);
                
                if (type == PathIterator.SEG_QUADTO) {
                    // the first point is taken from the end of the previous segment
                    if (i == 0 || i == 1) {
                        int idx = i;
                        if (lastSeg != null
                                && lastSeg.getType() == 2) {
                            // A prior curve keeps its end point in arguments 4 and 5, while a move
                            // or line keeps it in 0 and 1.
                            idx += 4;
                        }
                        args[i].value = params[idx].value;
                        
                    } else {
                        // Iterator coordinates are shifted by two because slots 0 and 1 were
                        // filled from the previous segment, so points[0] and points[1] land in
                        // args 2 and 3.
                        args[i].value = (int)Math.round(points[i - 2]);
                    }
                    
                } else {
                    // Coordinates are rounded to the nearest int, so 10.6 becomes 11 and
                    // fractional detail is dropped.
                    args[i].value = (int)Math.round(points[i]);
                }
            }
            seg.params = args;
        }
        
        return seg;
    }
}
