/*
 * TraceablePath is an Android Path that repeats every supported drawing call into a parallel
 * ScribblePath geometry. Bounds, transforms, flattening and serialization can then work on
 * java.awt.geom data that the native path does not expose. Relative commands turn into absolute
 * geometry coordinates using the geometry's current point. Commands issued before any move start
 * from the origin, as Android does. Shape-adding, offset and arc operations throw
 * UnsupportedOperationException, except addOval, which updates only the native path. Per-thread
 * scratch arrays are reused for transform, flattening and SVG output.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.base.TFLog;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class TraceablePath extends Path implements Parcelable{
    
    /**
     * Each slot lazily holds one float array per thread. Repeated calls reuse the array without
     * allocating, and threads never share the buffer.
     */
    private static ThreadLocal transformValues = new ThreadLocal();
    private static ThreadLocal cachedValues = new ThreadLocal();
    private static ThreadLocal unusedValues = new ThreadLocal();
    private static ThreadLocal flattenValues = new ThreadLocal();
    private static ThreadLocal svgValues = new ThreadLocal();
    
    /**
     * Public and replaceable. set swaps in a clone, so holders of an older reference no longer see
     * changes.
     */
    public ScribblePath geometry;
    
    public TraceablePath() {
        super();
        this.geometry = new ScribblePath();
    }

    /**
     * Clones the source's geometry so the two paths can be edited independently. A null source
     * gets empty geometry.
     */
    public TraceablePath(TraceablePath path) {
        super(path);
        if(path != null){
            this.geometry = (ScribblePath)path.geometry.clone();
        } else {
            this.geometry = new ScribblePath();
        }
    }
    
    @Override
    public void reset () {
        // Zeroing the counters empties the geometry in step with the native path.
        super.reset();
        geometry.typeCount = 0;
        geometry.coordCount = 0;
    }
    
    @Override
    public void rewind(){
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void set(Path src) {
        if (src instanceof TraceablePath) {
            super.set(src);
            this.geometry = (ScribblePath)((TraceablePath)src).geometry.clone();
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    /**
     * Copies only the native path. The geometry stays as it was, so bounds and serialized output
     * still describe the previous outline.
     */
    public final void setBase(Path src) {
        super.set(src);
    }
    
    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        geometry.moveTo(x, y);
    }
    
    /**
     * Geometry has no relative moves, so the target is computed here. Example: at (5,5),
     * rMoveTo(2,-1) records a move to (7,4). With no current point, the offset is used as an
     * absolute point.
     */
    @Override
    public void rMoveTo(float dx, float dy) {
        super.rMoveTo(dx, dy);
        Point2D currentPt = geometry.getCurrentPoint();
        if(currentPt == null){
            geometry.moveTo(dx, dy);
        } else {
            float x = (float)(currentPt.getX() + dx);
            float y = (float)(currentPt.getY() + dy);
            geometry.moveTo(x, y);
        }
    }
    
    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        // Android starts a contour at (0,0) when no move came first. Adding the same move keeps
        // the geometry matching.
        if(geometry.getCurrentPoint() == null){
            geometry.moveTo(0,0);
        }
        geometry.lineTo(x, y);
    }
    
    @Override
    public void rLineTo(float dx, float dy) {
        super.rLineTo(dx, dy);
        Point2D currentPt = geometry.getCurrentPoint();
        if(currentPt == null){
            geometry.moveTo(0,0);
            geometry.lineTo(dx, dy);
        } else {
            float x = (float)(currentPt.getX() + dx);
            float y = (float)(currentPt.getY() + dy);
            geometry.lineTo(x, y);
        }
    }
    
    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        if(geometry.getCurrentPoint() == null){
            geometry.moveTo(0,0);
        }
        geometry.quadTo(x1, y1, x2, y2);
    }
    
    /**
     * Both control and end points are offset from the current point. Example: at (10,10),
     * rQuadTo(1,2,3,4) records quadTo(11,12,13,14).
     */
    @Override
    public void rQuadTo(float dx1, float dy1, float dx2, float dy2) {
        super.rQuadTo(dx1, dy1, dx2, dy2);
        Point2D currentPt = geometry.getCurrentPoint();
        if(currentPt == null){
            geometry.moveTo(0,0);
            geometry.quadTo(dx1, dy1, dx2, dy2);
        } else {
            float currentX = (float)currentPt.getX();
            float currentY = (float)currentPt.getY();
            geometry.quadTo(dx1 + currentX, dy1 + currentY, dx2 + currentX, dy2 + currentY);
        }
    }
    
    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super.cubicTo(x1, y1, x2, y2, x3, y3);
        if(geometry.getCurrentPoint() == null){
            geometry.moveTo(0,0);
        }
        geometry.curveTo(x1, y1, x2, y2, x3, y3);
    }
    
    @Override
    public void rCubicTo(float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {
        super.rCubicTo(dx1, dy1, dx2, dy2, dx3, dy3);
        Point2D currentPt = geometry.getCurrentPoint();
        if(currentPt == null){
            geometry.moveTo(0,0);
            geometry.curveTo(dx1, dy1, dx2, dy2, dx3, dy3);
        } else {
            float currentX = (float)currentPt.getX();
            float currentY = (float)currentPt.getY();
            geometry.curveTo(dx1 + currentX, dy1 + currentY, dx2 + currentX, dy2 + currentY, dx3 + currentX, dy3 + currentY);
        }
    }
    
    @Override
    public void arcTo(RectF oval, float startAngle, float sweepAngle, boolean forceMoveTo){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void arcTo(RectF oval, float startAngle, float sweepAngle){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void close() {
        super.close();
        geometry.closePath();
    }
    
    @Override
    public void addRect(RectF rect, Direction dir){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void addRect(float left, float top, float right, float bottom, Direction dir){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void addOval(RectF oval, Direction dir){
        super.addOval(oval, dir);
        TFLog.debug(TFLog.Category.COMMON, "Not implemented yet.");
    }
    
    @Override
    public void addCircle(float x, float y, float radius, Direction dir){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void addArc(RectF oval, float startAngle, float sweepAngle){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void addRoundRect(RectF rect, float rx, float ry, Direction dir){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void addRoundRect(RectF rect, float[] radii, Direction dir){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void addPath(Path src, float dx, float dy){
        if (src instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }
    
    @Override
    public void addPath(Path src){
        if (src instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }
    
    @Override
    public void addPath(Path src, Matrix matrix){
        if (src instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }
    
    @Override
    public void offset(float dx, float dy, Path dst){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void offset(float dx, float dy){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void setLastPoint(float dx, float dy){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    @Override
    public void transform(Matrix matrix, Path dst){
        throw new UnsupportedOperationException("Not implemented yet.");
    }
    
    /**
     * Android matrix values come in row order: scaleX, skewX, transX, skewY, scaleY, transY, then
     * perspective. AffineTransform takes m00, m10, m01, m11, m02, m12, hence the reordering. The
     * perspective terms are dropped. The array needs 9 slots for getValues.
     */
    @Override
    public void transform(Matrix matrix){
        float[] values = (float[])transformValues.get();
        if( values == null){
            transformValues.set(new float[]{0,0,0,0,0,0,0,0,0});
            values = (float[])transformValues.get();
        }
        matrix.getValues(values);
        AffineTransform m = new AffineTransform(values[0], values[3], values[1], values[4], values[2], values[5]);
        geometry.transform(m);
        super.transform(matrix);
    }
    
    /**
     * Replays the geometry through FlatteningPathIterator with the given units and appends each
     * segment to destination without clearing it. When destination is a TraceablePath, its own
     * geometry is filled too, which is how ScribbleShape copies stay serializable.
     */
    public final void flattenInto(Path destination, float unitX, float unitY) {
        PathIterator srcIt = geometry.getPathIterator(null);
        PathIterator flatIt = new FlatteningPathIterator(srcIt, unitX,unitY);
        float[] coords = (float[])flattenValues.get();
        if( coords == null ){
            flattenValues.set(new float[]{0,0,0,0,0,0});
            coords = (float[])flattenValues.get();
        }
        while(!flatIt.isDone()){
            int type = flatIt.currentSegment(coords);
            switch(type){
                case PathIterator.SEG_CLOSE:
                    destination.close();
                    break;
                case PathIterator.SEG_CUBICTO:
                    destination.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case PathIterator.SEG_LINETO:
                    destination.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_MOVETO:
                    destination.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    destination.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
            }
            // Advancing after each segment is what ends the loop once the iterator reports done.
            flatIt.next();
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The parcel holds one string, the SVG-style path text. If appending fails, the trace is
     * printed and nothing is written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        StringBuilder sb = new StringBuilder();
        try {
            writeSvgPath(sb);
            out.writeString(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Works on a copy of the geometry, so normalizing does not move this path. An empty path
     * writes nothing.
     */
    public final void writeSvgPath(Appendable out) throws IOException {
        if(isEmpty() || geometry == null) {
            return;
        }
        ScribblePath gm = new ScribblePath(geometry);
        
        Rectangle2D b = gm.getBounds2D();
        double x = b.getMinX();
        double y = b.getMinY();
        
        // normalize the geometry into a 21600 x 21600 box
        AffineTransform normalize = AffineTransform.getScaleInstance(21600.0 / b.getWidth(), 21600.0 / b.getHeight());
        normalize.translate(-x, -y);
        gm.transform(normalize);
        
        PathIterator it = gm.getPathIterator(null);
        float[] coords = (float[])svgValues.get();
        if(coords == null){
            svgValues.set(new float[]{0,0,0,0,0,0});
            coords = (float[])svgValues.get();
        }
        
        // Each segment is written as a command token followed by comma-separated rounded
        // coordinates, with no separator between segments. Example: "m0,0l21600,21600x". An
        // unknown segment type is skipped.
        while(!it.isDone()){
            String typeSt = null;
            int coordCnt = 0;
            int t = it.currentSegment(coords);
            switch(t){
                case PathIterator.SEG_CLOSE:
                    typeSt = "x";
                    break;
                case PathIterator.SEG_CUBICTO:
                    typeSt = "c";
                    coordCnt = 6;
                    break;
                case PathIterator.SEG_LINETO:
                    typeSt = "l";
                    coordCnt = 2;
                    break;
                case PathIterator.SEG_MOVETO:
                    typeSt = "m";
                    coordCnt = 2;
                    break;
                case PathIterator.SEG_QUADTO:
                    typeSt = "qb";
                    coordCnt = 4;
                    break;
            }
            if( typeSt != null ){
                out.append(typeSt);
                for(int i= 0; i< coordCnt; i++) {
                    if(i > 0){
                        out.append(',');
                    }
                    out.append(String.valueOf(Math.round(coords[i])));
                }
            }
            it.next();
        }
    }
}
