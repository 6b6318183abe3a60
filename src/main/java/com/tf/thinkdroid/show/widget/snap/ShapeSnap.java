/*
 * Rebuilds the inherited guide set from a list of shapes so points can snap to each shape's
 * bounding edges. For every shape it combines the flip and rotation of its enclosing groups with
 * its own. It then takes the bounding box of the transformed shape rectangle and stores its four
 * edges as guides relative to the paper size.
 */
package com.tf.thinkdroid.show.widget.snap;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Rectangle;
import java.util.HashSet;

/**
 * A point snap calculator which provides all shape's edge snap guides.
 */
public final class ShapeSnap extends SnapCalculator{
    
    /**
     * Construct a shape snap calculator.
     * 
     * @param slideView the view whose paper size and scale are used
     */
    public ShapeSnap(SlideView slideView) {
        super(slideView);
        this.guides = new HashSet();
    }
    
    public final void addShapeSnaps(ShapeList shapeList){
        Dimension size;
        // Cleared first, so a missing paper size leaves no guides rather than stale ones from an
        // earlier call.
        guides.clear();
        size = getPaperSize();
        if(size==null){
            return;
        }
        for(int i=0; i<shapeList.getShapeCount(); i++){
            IShape shape = shapeList.getShape(i);
            Rectangle orgBounds = PaperSizeTable.getShapeRect(shape);
            Object container = shape.getContainer();
            // Only a shape inside a group gets group transforms; tm2 is always the shape's own
            // flip and rotation about its centre.
            AffineTransform tm = container instanceof GroupShape ? collectBounds((GroupShape)container, null) : null;
            AffineTransform tm2 = mergeBounds(shape, null);
            if(tm!=null){
                // The product is groups then shape, so a point is flipped and rotated by the shape
                // first, then by each enclosing group outward.
                tm.concatenate(tm2);
            } else {
                tm = tm2;
            }
            Rectangle rect = tm.createTransformedShape(orgBounds).getBounds();
            // Edges become fractions of the paper: x=100, width 200 on a 1000-wide paper gives
            // left 0.1 and right 0.3.
            double left = (double)rect.x / size.width;
            double right = ((double)rect.x+rect.width) / size.width ;
            double top = (double)rect.y / size.height ;
            double bottom = ((double)rect.y+rect.height) / size.height ;
            // Orientation 1 guides are x positions spanning top to bottom, orientation 0 guides
            // are y positions spanning left to right; identical guides merge in the set because
            // equals compares all four fields.
            guides.add(new SnapGuide(1, left, top, bottom));
            guides.add(new SnapGuide(0, top, left, right));
            guides.add(new SnapGuide(1, right, top, bottom));
            guides.add(new SnapGuide(0, bottom, left, right));
        }
    }
    
    /**
     * Collects the transforms of the group shapes that contain the shape,
     * and of the shape itself when it is a group.
     */
    private AffineTransform collectBounds(IShape shape, AffineTransform tm) {
        Object parent = shape.getContainer();
        if(parent instanceof GroupShape) {
            // Recursing before merging puts the outermost group first: for group B inside group A
            // this returns TA·TB.
            tm = collectBounds((GroupShape)parent, tm);
        }
        if(shape instanceof GroupShape) {
            return mergeBounds(shape, tm);
        }
        return tm;
    }
    
    private static AffineTransform mergeBounds(IShape shape, AffineTransform tm) {
        Rectangle bounds = PaperSizeTable.getShapeRect(shape);

        AffineTransform tm2 = ShapeTransformUtil.createFlipAndRotation(shape, bounds.getCenterX(), bounds.getCenterY());
        if(tm==null){
            tm = tm2;
        } else{
            // concatenate changes the passed transform in place, so the caller's transform is the
            // one extended and returned.
            tm.concatenate(tm2);
        }
        return tm;
    }
}
