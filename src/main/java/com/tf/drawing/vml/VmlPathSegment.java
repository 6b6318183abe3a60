/*
 * Holds one VML path command as a type code plus an array of Argument values, and replays it onto
 * a java.awt GeneralPath in addToPath. Each argument is resolved against the AutoShape and parent
 * rectangle through toPoint or resolveRounded, which pass formulaValues along when the argument is
 * a FormulaIndex. The type code picks between absolute and relative moves, lines and cubic curves,
 * close, ellipse arcs, bounding-box arcs, quadrant arcs and quadratic curves, and most commands
 * repeat over every full group of arguments. Relative commands and quadrant arcs read the path's
 * current point, so a segment that sets one must be added before them.
 */
package com.tf.drawing.vml;

import java.awt.geom.Arc2D;
import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.util.ShapeUtils;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class VmlPathSegment implements PathSegment, Serializable {
    
    /**
     * Read in fixed-size groups whose size depends on type; a trailing partial group is ignored.
     */
    public Argument[] params;
    
    public int type;
    
    /**
     * -1 means no prefix; toString only looks up prefixNames for other values.
     */
    int prefix = -1;
    
    /**
     * Handed to Argument.evaluate for FormulaIndex arguments; when it is null the plain evaluate
     * overload is used instead.
     */
    HashMap formulaValues = new HashMap();
    
    @Override
    public final Argument[] getParams() {
        return this.params;
    }
    
    @Override
    public final int getType() {
        return this.type;
    }
    
    @Override
    public final void setType(int type2) {
        this.type = type2;
    }
    
    @Override
    public final int getPrefix() {
        return this.prefix;
    }
    
    @Override
    public String toString() {
        String prefix2 = prefix != -1 ? prefixNames[this.prefix] : "";
        // type is used directly as an index into COMMANDS, so it must lie within that array's
        // range.
        StringBuffer buf = new StringBuffer(prefix2 + COMMANDS[type] + " [ ");
        if (params != null) {
            for (int i = 0; i < params.length; ++i) {
                buf.append(params[i].toString() + " ");
            }
        }
        return buf.append(" ]").toString();
    }

    @Override
    public final void addToPath(GeneralPath path, AutoShape shap, Rectangle parentRect) {
        Point2D.Float p = null;
        
        // Type codes without a case here, such as 4, which VmlPathParser2 writes as its last
        // segment, add nothing to the path.
        switch (this.type) {
            case 0: {
                p = toPoint(shap, 0, 1, parentRect);
                
                path.moveTo(p.x, p.y);
                
                break;
            }
            case 1: {
                // Each x,y pair becomes one lineTo; with 5 arguments count is 2 and the last value
                // is unused.
                int count = this.params.length / 2;
                for (int i = 0; i < count; i++) {
                    p = toPoint(shap, i * 2, i * 2 + 1, parentRect);
                    
                    path.lineTo(p.x, p.y);
                }
                
                break;
            }
            case 2: {
                int count = this.params.length / 6;
                for (int i = 0; i < count; i++) {
                    int pi = i * 6;
                    Point2D.Float p1 = toPoint(shap, pi, pi + 1, parentRect);
                    Point2D.Float p2 = toPoint(shap, pi + 2, pi + 3, parentRect);
                    Point2D.Float p3 = toPoint(shap, pi + 4, pi + 5, parentRect);
                    
                    path.curveTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
                }
                
                break;
            }
            case 3: {
                path.closePath();
                
                break;
            }
            // Relative move: the offset is added to the current point, so current (100,50) with
            // arguments (10,-5) moves to (110,45).
            case 5: {
                Point2D curPt = path.getCurrentPoint();
                double curPtX = curPt.getX();
                double curPtY = curPt.getY();
                
                p = toPoint(shap, 0, 1, parentRect);
                
                path.moveTo((float)curPtX + p.x, (float)curPtY + p.y);
                
                break;
            }
            case 6: {
                int count = this.params.length / 2;
                for (int i = 0; i < count; i++) {
                    // The current point is re-read every pass, so each pair is relative to the end
                    // of the line drawn just before it.
                    Point2D curPt = path.getCurrentPoint();
                    double curPtX = curPt.getX();
                    double curPtY = curPt.getY();
                    
                    int pi = i * 2;
                    p = toPoint(shap, pi, pi + 1, parentRect);
                    
                    path.lineTo((float)curPtX + p.x, (float)curPtY + p.y);
                }
                
                break;
            }
            case 7: {
                int count = this.params.length / 6;
                for (int i = 0; i < count; i++) {
                    int pi = i * 6;
                    Point2D.Float p1 = toPoint(shap, pi, pi + 1, parentRect);
                    Point2D.Float p2 = toPoint(shap, pi + 2, pi + 3, parentRect);
                    Point2D.Float p3 = toPoint(shap, pi + 4, pi + 5, parentRect);
                    
                    // All three points of one curve are offset from the same start point; the next
                    // curve then starts from this one's end.
                    Point2D curPt = path.getCurrentPoint();
                    double curPtX = curPt.getX();
                    double curPtY = curPt.getY();
                    
                    path.curveTo((float)curPtX + p1.x, (float)curPtY + p1.y,
                            (float)curPtX + p2.x, (float)curPtY + p2.y,
                            (float)curPtX + p3.x, (float)curPtY + p3.y);
                }
                
                break;
            } case 10: {
                addEllipseArcs(path, shap, true, parentRect);
                
                break;
            }
            
            case 11: {
                addEllipseArcs(path, shap, false, parentRect);
                
                break;
            }
            // Cases 12 to 15 pass clockwise true only for 14 and 15, and connect true only for 12
            // and 14.
            case 12: {
                addAngleArcs(path, shap, false, true, parentRect);
                
                break;
            }
            case 13: {
                addAngleArcs(path, shap, false, false, parentRect);
                
                break;
            }
            case 14: {
                addAngleArcs(path, shap, true, true, parentRect);
                
                break;
            }
            case 15: {
                addAngleArcs(path, shap, true, false, parentRect);
                
                break;
            }
            case 16: {
                addQuadrantArcs(path, shap, true, parentRect);
                
                break;
            }
            case 17: {
                addQuadrantArcs(path, shap, false, parentRect);
                
                break;
            }
            case 18: {
                // Groups of four: a control point, then an end point, for each quadTo.
                int count = this.params.length / 4;
                for (int i = 0; i < count; i++) {
                    int pi = i * 4;
                    
                    Point2D.Float p1 = toPoint(shap, pi, pi + 1, parentRect);
                    Point2D.Float p2 = toPoint(shap, pi + 2, pi + 3, parentRect);
                    
                    path.quadTo(p1.x, p1.y, p2.x, p2.y);
                }
                
                break;
            }
        }
    }
    
    /**
     * The boolean given to evaluate is true for the x argument and false for the y argument.
     */
    private Point2D.Float toPoint(AutoShape shap, int index1, int index2, Rectangle parentRect) {
        Point2D.Float ret = null;
        double x, y;
        if (this.params[index1] instanceof Argument.FormulaIndex && this.formulaValues != null) {
        	x =  this.params[index1].evaluate(shap, true, parentRect, formulaValues);
        } else {
        	x =  this.params[index1].evaluate(shap, true, parentRect);
        }
        
        if (this.params[index2] instanceof Argument.FormulaIndex && this.formulaValues != null) {
        	y = this.params[index2].evaluate(shap, false, parentRect, formulaValues);
        } else {
        	y = this.params[index2].evaluate(shap, false, parentRect);
        }
        ret = new Point2D.Float((float)x, (float)y);
        
        return ret;
    }
    
    private int resolveRounded(AutoShape shap, Rectangle parentRect, int index) {
    	float val;
    	if (this.params[index] instanceof Argument.FormulaIndex && this.formulaValues != null) {
    		val = (float) this.params[index].evaluate(shap, false, parentRect, formulaValues);
    	} else {
    		val  = (float) this.params[index].evaluate(shap, false, parentRect);   		
    	}
        // values are stored in 16.16 fixed point
        float fixedValue = val / 65536.0f;
        // For example 5898240 / 65536 is exactly 90, and 5865472 / 65536 is 89.5, which rounds up
        // to 90.
        int roundedValue = Math.round(fixedValue);
        
        return roundedValue;
    }
    
    /**
     * Reads groups of six: center x,y, radius x,y, then two fixed-point angles; the arc's frame
     * starts at the center minus the radii and is twice the radii in size.
     */
    private void addEllipseArcs(GeneralPath path, AutoShape shap, boolean move, Rectangle parentRect) {
        int count = this.params.length / 6;
        for (int i = 0; i < count; i++) {
            int pi = i * 6;
            
            Point2D.Float center = toPoint(shap, pi, pi + 1, parentRect);
            float xr;
            if (this.params[pi + 2] instanceof Argument.FormulaIndex && this.formulaValues != null) {
            	xr = (float) this.params[pi + 2].evaluate(shap,true, parentRect, formulaValues);
            } else {
            	xr  = (float) this.params[pi + 2].evaluate(shap,true, parentRect);
            }
            float yr;
            if (this.params[pi + 3] instanceof Argument.FormulaIndex && this.formulaValues != null) {
            	yr  = (float) this.params[pi + 3].evaluate(shap, false, parentRect, formulaValues);
            } else {
            	yr  = (float) this.params[pi + 3].evaluate(shap, false, parentRect);
            }
            float startAngle = resolveRounded(shap, parentRect, pi + 4);
            float endAngle = resolveRounded(shap, parentRect, pi + 5);
            
            float x = center.x - xr;
            float y = center.y - yr;
            
            // The sixth value goes into Arc2D's extent slot, so it acts as a sweep from the start
            // angle rather than an absolute end angle.
            Arc2D.Float arc = new Arc2D.Float(x, y,
                                        xr * 2, yr * 2,
                                        startAngle, endAngle,
                                        Arc2D.OPEN);
            
            // append's second argument is connect; the caller's flag only governs the first arc,
            // since move is forced true afterwards and later arcs in the group join the previous
            // one.
            path.append(arc,move);
            
            move = true;
        }
    }
    
    /**
     * Reads groups of eight: bounding box top-left and bottom-right, then a start point and an end
     * point whose angles ShapeUtils.computeAngle measures against that box.
     */
    private void addAngleArcs(GeneralPath path, AutoShape shap, boolean clockwise, boolean move, Rectangle parentRect) {
        int count = this.params.length / 8;
        for (int i = 0; i < count; i++) {
            int pi = i * 8;
            
            Point2D.Float ptl = toPoint(shap, pi, pi + 1, parentRect);
            Point2D.Float pbr = toPoint(shap, pi + 2, pi + 3, parentRect);
            Point2D.Float pst = toPoint(shap, pi + 4, pi + 5, parentRect);
            Point2D.Float pet = toPoint(shap, pi + 6, pi + 7, parentRect);
            
            Rectangle2D.Double bbox = new Rectangle2D.Double(
                    ptl.x, ptl.y, pbr.x - ptl.x, pbr.y - ptl.y);
            
            double startAngle = ShapeUtils.computeAngle(pst, bbox);
            double angularExtent = ShapeUtils.computeAngle(pet, bbox) - startAngle;
            
            // Direction fixes the sign of the sweep: start 30 and end 300 give 270, which
            // clockwise turns into -90, while counterclockwise a difference of -90 becomes 270.
            if (clockwise && angularExtent > 0) {
                angularExtent -= 360;
            }
            
            if (!clockwise && angularExtent < 0) {
                angularExtent += 360;
            }
            
            Arc2D.Double arc = new Arc2D.Double(bbox, startAngle, angularExtent, Arc2D.OPEN);
            path.append(arc, move);
            
            move = true;
        }
    }
    
    /**
     * Each pair is a target reached by a quarter ellipse from the current point, centered on a
     * corner of the box spanned by the two points; second chooses the corner and flips after each
     * arc.
     */
    private void addQuadrantArcs(GeneralPath path, AutoShape shap, boolean second, Rectangle parentRect) {
        int count = this.params.length / 2;
        for (int i = 0; i < count; i++) {
            Point2D currentPoint = path.getCurrentPoint();
            
            Point2D.Float point = toPoint(shap, i * 2, i * 2 + 1, parentRect);
            
            double xDist = Math.abs(point.x - currentPoint.getX());
            double yDist = Math.abs(point.y - currentPoint.getY());
            
            // When the target shares an x or y with the current point no ellipse fits, so a
            // straight line is joined instead and second is left unchanged.
            if (xDist == 0.0 || yDist == 0.0) {
                Line2D.Double line = new Line2D.Double(currentPoint, point);
                path.append(line,true);
                
            } else {
                Arc2D arc = null;
                double centerX, centerY;
                // With second the center shares the start's x and the target's y; otherwise it
                // shares the target's x and the start's y.
                if (second) {
                    centerX = currentPoint.getX();
                    centerY = point.y;
                } else {
                    centerX = point.x;
                    centerY = currentPoint.getY();
                }
                
                arc  = new Arc2D.Double();
                arc.setFrame(centerX - xDist, centerY - yDist, xDist * 2, yDist * 2 );
                
                double ax0 = currentPoint.getX();
                double ay0 = currentPoint.getY();
                double ax1 = point.getX();
                double ay1 = point.getY();
                
                double dim_ax = arc.getCenterX();
                double dim_ay = arc.getCenterY();
                double dim_xradius   = arc.getWidth();
                double dim_yradius   = arc.getHeight();
                
                // dim_ay minus y flips the screen's downward y so angles run the way Arc2D
                // measures them; width and height are twice the radii, which keeps their ratio the
                // same as the radii's.
                double angle1 = Math.atan2(
                        (dim_ay - ay0) * dim_xradius,
                        (ax0 - dim_ax) * dim_yradius);
                
                double angle2 = Math.atan2(
                        (dim_ay - ay1) * dim_xradius,
                        (ax1 - dim_ax) * dim_yradius);
                
                // With second false, going from (0,0) to (10,20) gives center (10,0) and radii 10
                // and 20; angle1 is 180 degrees, angle2 is -90, and ext wraps from -270 to 90, so
                // the arc sweeps from the frame's left point to its bottom at (10,20).
                double ext = angle2 - angle1;
                
                if (ext <= 0.0) {
                    ext = ext + Math.PI * 2.0;
                }
                
                arc.setAngleStart(Math.toDegrees(angle1));
                arc.setAngleExtent(Math.toDegrees(ext));
                
                double awtExtent = arc.getAngleExtent();
                // A sweep over 90 degrees is taken the other way round, so 270 becomes -90 and the
                // arc covers the quarter turn rather than three quarters.
                if (awtExtent > 90.0) {
                    arc.setAngleExtent(awtExtent - 360.0);
                }
                
                path.append(arc,true);
                
                // Flipping alternates which corner the next arc is centered on.
                second = !second;
            }
        }
    }
}
