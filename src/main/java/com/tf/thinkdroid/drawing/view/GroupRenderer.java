package com.tf.thinkdroid.drawing.view;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelFlag;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransformUtil;

import java.util.HashMap;

/**
 * GroupRenderer is a class for rendering a group-shape. <br>
 * a GroupRenderer is consisted by ShapeViews. <br>
 * 
 * @see com.tf.thinkdroid.drawing.view.ShapeView
 */
public final class GroupRenderer implements GroupMember, ShapeView {
    
    /** contains children of having rendered */
    private final HashMap childRenderers;
    
    /** an interface for creating children */
    private final RendererFactory rendererFactory;
    
    /** a groupShape to be rendered */
    private final GroupShape group;
    
    /** an instance for rendering TextBody */
    private ShapeTextRenderer textRenderer;
    
    /** a width of view to the group be rendered */
    protected int viewWidth = -1;
    
    /** a height of view to the group be rendered */
    protected int viewHeight = -1;
    
    /** the canvas matrix captured at the first draw */
    protected Matrix matrix;
    
    /** a bounds of this group */
    protected Rectangle bounds;
    
    /** an instance for testing if this renderer have been canceled */
    protected CancelFlag cancelInfo;
    
    /** a groupRenderer containing this groupRenderer */
    protected GroupRenderer parent;

    /**
     * the constructor.
     */
    public GroupRenderer(GroupShape group, RendererFactory rendererFactory) {
        // The child count only sizes the map in advance; the renderers are created lazily in
        // layoutChildren.
        int count = group.getChildCount();
        this.childRenderers = new HashMap(count);
        this.rendererFactory = rendererFactory;
        this.group = group;
    }

    /**
     * Draws this shape.<br>
     * 
     * @param graphics   the canvas to be drawn.
     * @param rect       a boundary rectangle of this shape.
     */
    @Override
    public final void draw(Canvas graphics, Rect rect) {
        // Copies the integer bounds into float bounds and draws at full opacity.
        RectF floatBounds = new RectF(rect);
        draw(graphics, rect, floatBounds, 1.0f);
    }

    /**
     * Draws this shape by a given bounds.<br>
     * 
     * @param graphics   the canvas to be drawn.
     * @param rect       a boundary rectangle of this shape.
     * @param rectF      a floating point boundary rectangle of this shape.
     */
    @Override
    public final void draw(Canvas graphics, Rect rect, RectF rectF) {
        draw(graphics, rect, rectF, 1.0f);
    }

    /**
     * Draws this shape by given bounds & an alpha value. <br>
     * 
     * @param graphics   the canvas to be drawn.
     * @param rect       a boundary rectangle of this shape.
     * @param rectF      a floating point boundary rectangle of this shape.
     * @param alpha      an alpha value to apply.
     */
    @Override
    public final void draw(Canvas graphics, Rect rect, RectF rectF, float alpha) {
        // The origin is the float rectangle's top-left, so children are drawn relative to it.
        drawChildren(graphics, rect, rectF, rectF.left, rectF.top, alpha);
    }

    /**
     * Draws this shape's children. <br>
     * 
     * @param graphics    the canvas to be drawn.
     * @param rect        a boundary rectangle of this shape.
     * @param rectF       a floating point boundary rectangle of this shape.
     * @param originX     a x-position of origin.
     * @param originY     a y-position of origin.
     * @param alpha       an alpha value to apply.
     */
    public final void drawChildren(Canvas graphics, Rect rect,
            RectF rectF, float originX, float originY, float alpha) {

        /* transformation info set */        
        int remembered = graphics.save();
        
        // Caches the latest integer size; child origin rects are computed from it so each draw
        // reflects the current size.
        int rectWidth = rect.width();
        int rectHeight = rect.height();
        
        if(rectWidth != viewWidth || rectHeight != viewHeight){
            
            viewWidth = rectWidth;
            viewHeight = rectHeight;
            
        } else {
            
            // nothing to do
            
        }

        // Bounds are set only once, from the first draw, unless setBounds supplied them earlier;
        // later draws never update them.
        if (bounds == null) {

            bounds = new Rectangle();
            bounds.x = (int) rectF.left;
            bounds.y = (int) rectF.top;
            bounds.width = (int) (rectF.right - rectF.left);
            bounds.height = (int) (rectF.bottom - rectF.top);

        } else {

            // nothing to do

        }
        
        float viewSizeW = rectF.right - rectF.left;
        float viewSizeH = rectF.bottom - rectF.top;

        // Keeps the canvas matrix from the first draw only; getTransformMatrix returns it, so it
        // stays null until this group has been drawn.
        if (matrix == null) {

            matrix = graphics.getMatrix();

        } else {

            // nothing to do

        }

        // The translate must come before the scale concat so the origin offset is not itself
        // scaled.
        graphics.translate(originX, originY);

        Matrix matrix = TransformUtil.getShapeMatrix(group, viewSizeW, viewSizeH);
        graphics.concat(matrix);

        // Must run before the loop: children with no renderer in the map are skipped silently.
        layoutChildren();
        
        //then draw
        ShapeRange shapeList = group.getChildren();
        int size = shapeList.getShapeCount();
        // Checked before each child so a cancel stops the draw between shapes; the exception
        // leaves the save count unrestored here.
        for(int i = 0; i < size; i++){
            
            //if rendering has been canceled
            if (cancelInfo != null && cancelInfo.isCanceled()) {
                throw new DrawingRenderingCanceledException();
            }
            
            IShape shape = shapeList.getShape(i);
            
            ShapeView shapeRenderer = (ShapeView)childRenderers.get(shape);
            if(shapeRenderer != null){
                
                
                shapeRenderer.setCancelInfo(cancelInfo);
                
                // This runs only when the size is still -1, which cannot happen after the
                // assignment above unless the rect is negative.
                if(viewWidth < 0) {
                    computeViewSize();
                }
                float originWidth = viewWidth;
                
                if(viewHeight < 0) {
                    computeViewSize();
                }

                float originHeight = viewHeight;

                //origin rect
                RectF originRefRect = getShapeRect(shape, 0, 0, originWidth, originHeight);
                Rect originRect = new Rect();
                originRefRect.round(originRect);

                RectF moreToRect = getShapeRect(shape, 0, 0, viewSizeW, viewSizeH);
                //draw with the origin rect and the view rect
                shapeRenderer.draw(graphics, originRect, moreToRect, alpha);
                
            } else {
                
                //cannot get a renderer
                
            }
            
        }//loop of the shapes

        // Restores the translate and scale applied above, so siblings drawn afterwards are
        // unaffected.
        graphics.restoreToCount(remembered);
    }
    
    /**
     * Lays out child shapes and sets them boundaries. <br>
     * Shape's border need relative coordination except rootShape. <br> 
     */
    public final void layoutChildren() {
        
        // Runs only once: a non-empty map means layout is done, so children added to the group
        // later get no renderer. An empty group repeats this loop cheaply on every call.
        if(childRenderers.size() == 0){
            
            ShapeRange shapeList = group.getChildren();
            int size = shapeList.getShapeCount();
            for(int i = 0; i < size; i++){
    
                IShape shape = shapeList.getShape(i);
    
                ShapeView shapeRenderer = rendererFactory.create(shape);
                
                // The text renderer must be set before the first layout; setting it afterwards
                // does not reach existing children.
                shapeRenderer.setShapeTextRenderer(textRenderer);
    
                //cache it
                childRenderers.put(shape, shapeRenderer);
    
                // Needs bounds to be non-null, so layout must follow the first draw or a setBounds
                // call, or this will throw a NullPointerException.
                if (shapeRenderer instanceof GroupMember) {
    
                    GroupMember member = (GroupMember) shapeRenderer;
                    member.setParent(this);
    
                    //make origin rect
                    RectF originRect = getShapeRect(shape, bounds.x, bounds.y, 
                            bounds.width, bounds.height);
                    // The values are truncated, not rounded: a left of 10.9 gives 10.
                    Rectangle originIntRect = new Rectangle();
                    originIntRect.x = (int) originRect.left;
                    originIntRect.y = (int) originRect.top;
                    originIntRect.width = (int) (originRect.right - originRect.left);
                    originIntRect.height = (int) (originRect.bottom - originRect.top);
                    
                    member.setBounds(originIntRect);
    
                } else {
    
                    // nothing to do
    
                }
    
                //layout childrenGroup's child recursively
                if (shapeRenderer instanceof GroupRenderer) {
                    GroupRenderer groupRenderer = (GroupRenderer) shapeRenderer;
                    groupRenderer.layoutChildren();
                } else {
                    //nothing to do
                }
            }//for loop
        }else{
            //layoutChildren() already called
        }
    }

    /**
     * Gets a shape's boundary. 
     * @param shape   a shape
     * @param x       a x-position
     * @param y       a y-position
     * @param width   a width of the shape
     * @param height  a height of the shape
     * @return a boundary of the shape
     */
    private RectF getShapeRect(IShape shape, float x, float y, float width, float height) {

        // Shapes whose bounds are neither kind get a fixed 0 to 100 square whatever the x, y,
        // width and height.
        float top = 0f;
        float bottom = 100f;
        float left = 0f;
        float right = 100f;

        ShapeBounds groupBounds = shape.getBounds();
        if(groupBounds instanceof ChildBounds){
            RatioBounds ratioBounds = ((ChildBounds)groupBounds).ratioBounds;
            
            // Ratio bounds are fractions of the given box: with x 10, width 200 and left 0.25,
            // left is 60.
            left = (float) (x + ratioBounds.left * width);
            top = (float) (y + ratioBounds.top * height);
            right = (float) (x + ratioBounds.right * width);
            bottom = (float) (y + ratioBounds.bottom * height);
            
            
        } else if(groupBounds instanceof RectConvertible) {

            RectConvertible refGroupBounds = (RectConvertible) group.getBounds();
            Rectangle groupRect = refGroupBounds.getBoundsInContainer(group);

            RectConvertible shapeBounds = (RectConvertible) groupBounds;
            Rectangle shapeRect = shapeBounds.getBoundsInContainer(shape);
            
            /*a ratio for computing a new shape's boundary*/
            float wRatio = width / groupRect.width;
            float hRatio = height / groupRect.height;
            left = (shapeRect.x - groupRect.x) * wRatio;
            top = (shapeRect.y - groupRect.y) * hRatio;
            right = left + shapeRect.width * wRatio;
            bottom = top + shapeRect.height * hRatio;

        } else {

            // nothing to do

        }

        RectF shapeRect = new RectF(left, top, right, bottom);
        return shapeRect;
    }
    
    /**
     * Computes the origin size of view. <br>
     */
    private void computeViewSize() {
        // Takes the group's own rect when it can be converted, otherwise its coordinate space, and
        // clamps negative sizes to 0.
        IShape viewGroup = group;
        Rectangle2D viewRect;
        ShapeBounds bounds = viewGroup.getBounds();
        if(bounds instanceof RectConvertible){
            viewRect = ((RectConvertible)bounds).getBoundsInContainer(viewGroup);
        }else{
            viewRect = viewGroup.getCoordinateSpace().space;
        }
        viewWidth = Math.max(0, (int) viewRect.getWidth());
        viewHeight = Math.max(0, (int) viewRect.getHeight());
    }

    /**
     * @see com.tf.thinkdroid.drawing.view.ShapeView#setCancelInfo(CancelFlag)
     */
    @Override
    public final void setCancelInfo(CancelFlag cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    /**
     * @see com.tf.thinkdroid.drawing.view.ShapeView#setShapeTextRenderer(ShapeTextRenderer)
     */
    @Override
    public final void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    /*
     * @see com.tf.thinkdroid.drawing.view.GroupMember#setParent(com.tf.thinkdroid.drawing.view.GroupRenderer)
     */
    @Override
    public final void setParent(GroupRenderer renderer) {
        this.parent = renderer;
    }

    /*
     * @see com.tf.thinkdroid.drawing.view.GroupMember#getParent()
     */
    @Override
    public final GroupRenderer getParent() {
        return parent;
    }

    /*
     * @see com.tf.thinkdroid.drawing.view.GroupMember#setBounds(java.awt.Rectangle)
     */
    @Override
    public final void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /*
     * @see com.tf.thinkdroid.drawing.view.GroupMember#getBounds()
     */
    @Override
    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Get a local bounds.
     *
     * @param bounds
     * @return a rectangle
     */
    public final Rectangle toLocalBounds(Rectangle bounds) {
        // Walks up past groups whose fill type is 12, stopping at the root.
        GroupRenderer localParent = this;
        while(localParent.group.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12 && localParent.parent != null){
            localParent = localParent.parent;
        }
        
        Rectangle localBounds = new Rectangle(bounds);
        // The width becomes the distance from the box's x to the mirror point across the parent's
        // center: with the parent at x=10 and width=100 and the box at x=30, the width is 60.
        localBounds.width = (localParent.bounds.x*2 + localParent.bounds.width) - localBounds.x * 2;
        localBounds.height = (localParent.bounds.y*2 + localParent.bounds.height) - localBounds.y * 2;

        // The offset is made relative to the enclosing group; the root group keeps absolute
        // coordinates.
        if(localParent.parent != null){
            Rectangle parentBounds = localParent.parent.bounds;
            localBounds.x -= parentBounds.x;
            localBounds.y -= parentBounds.y;
        }
        
        return localBounds;
    }
    
    /**
     * Get a bounds that inclued children.
     *
     * @param ignoreRotation  ignore a rotation
     * 
     * @return a rectangle
     */
    public final Rectangle getRenderBounds(boolean ignoreRotation) {
        GroupRenderer localParent = this;

        FillFormat fillFmt;
        // Skips up past fill type 12 groups; fillFmt keeps the format of the group where the walk
        // stops.
        while (true) {
            fillFmt = localParent.group.getFillFormat();
            if (fillFmt.getIntProperty(FillFormat.FILL_TYPE) == 12 
                    && localParent.parent != null) {
                
                localParent = localParent.parent;
                
            } else {
                break;
            }
        }

        boolean isRotWithShape = false;
        // Fill type 10 reads rotWithShape from the blip fill; otherwise the blip flag decides.
        if(fillFmt.getIntProperty(FillFormat.FILL_TYPE) == 10){
            isRotWithShape = fillFmt.getGradient().rotWithShape;
        }else{
            BlipFormat blipFormat = localParent.group.getBlipFormat();
            boolean isRotate = blipFormat.getBooleanProperty(BlipFormat.booleanKeyFlag2);
            if(isRotate){
                isRotWithShape = true;
            }
        }

        AffineTransform extraMatrix = null;
        // When the rotation follows the shape and is not ignored, the matrix stays null, and
        // collectBounds will then dereference null on a leaf child.
        if(!ignoreRotation && isRotWithShape){
        } else {
            extraMatrix = localParent.computeTransform(localParent, extraMatrix);
        }
        
        Rectangle bounds = localParent.collectBounds(localParent, null, extraMatrix);
        return bounds;
    }

    /**
     * Gets rendering bounds.
     *
     * @param groupMember
     * @param curBounds
     * @param extraMatrix
     * @return a bounds
     */
    private Rectangle collectBounds(GroupMember groupMember, Rectangle curBounds, AffineTransform extraMatrix) {
        // Groups recurse into children that are GroupMembers, each child's flip and rotation is
        // combined with the incoming matrix, and leaf bounds are merged into one rectangle.
        if(groupMember instanceof GroupRenderer){
            
            GroupRenderer childrenGroup = (GroupRenderer)groupMember;
            ShapeList shapeList = childrenGroup.group.getShapeList();
            // Children with no cached renderer are skipped, so this needs layoutChildren to have
            // run first.
            for(int i=0; i<shapeList.getShapeCount(); i++){
                IShape shape = shapeList.getShape(i);
                ShapeView shapeRenderer = (ShapeView)childrenGroup.childRenderers.get(shape);
                if(shapeRenderer instanceof GroupMember){
                    GroupMember childrenGroupMember = (GroupMember) shapeRenderer;
                    
                    /* transformation info set */
                    Rectangle shapeRect = childrenGroupMember.getBounds();
                    AffineTransform shapeMatrix = ShapeTransformUtil.createFlipAndRotation(shape,shapeRect.getCenterX(),shapeRect.getCenterY());
                    if(extraMatrix != null){
                        shapeMatrix.preConcatenate(extraMatrix);
                    }
                    
                    curBounds = collectBounds(childrenGroupMember, curBounds, shapeMatrix);
                }
            }
            
        }else{//end of instanceof
            
            Rectangle bounds = groupMember.getBounds();
            Rectangle cellRect = extraMatrix.createTransformedShape(bounds).getBounds();
            
            // The first leaf becomes the result; later leaves extend it in place.
            if(curBounds == null){
                curBounds = cellRect;
            }else{
                curBounds.add(cellRect);
            }
        }
        
        return curBounds;
    }
    
    /**
     * Computes a matrix for mapping grouped shapes. <br>
     *
     * @param groupMember   a member shape
     * @param extraMatrix   an extra matrix
     * @return a computed matrix
     */
    protected final AffineTransform computeTransform(GroupMember groupMember, AffineTransform extraMatrix) {
        
        // Ancestors are applied first, so the outermost transform starts the chain.
        if(groupMember.getParent() != null){
            extraMatrix = computeTransform(groupMember.getParent(), extraMatrix);
        }
        
        if(groupMember instanceof GroupRenderer){
            GroupRenderer childrenGroup = (GroupRenderer)groupMember;
            
            Rectangle groupRect = groupMember.getBounds();
            AffineTransform groupMatrix = ShapeTransformUtil.createFlipAndRotation(childrenGroup.group, groupRect.getCenterX(), groupRect.getCenterY());
            // Uses the group matrix object itself as the accumulator, so later calls to concatenate() change
            // it in place.
            if(extraMatrix == null){
                extraMatrix = groupMatrix;
            }else{
                extraMatrix.concatenate(groupMatrix);
            }
        }
        
        return extraMatrix;
    }

    /**
     * Returns a transform matrix.<br>
     *
     * @return a matrix for transforming this shape.
     */
    public final Matrix getTransformMatrix() {
        // Skips up past fill type 12 groups, then keeps that group if its fill rotates with the
        // shape, otherwise climbs to the root.
        GroupRenderer localParent = this;
        while (true) {
            FillFormat fillFmt = localParent.group.getFillFormat();
            if (fillFmt.getIntProperty(FillFormat.FILL_TYPE) == 12 
                    && localParent.parent != null) {
                
                localParent = localParent.parent;
                
            } else {
                
                boolean isRotWithShape = false;
                if(fillFmt.getIntProperty(FillFormat.FILL_TYPE) == 10){
                    isRotWithShape = fillFmt.getGradient().rotWithShape;
                }else{
                    BlipFormat blipFormat = localParent.group.getBlipFormat();
                    boolean isRotate = blipFormat.getBooleanProperty(BlipFormat.booleanKeyFlag2);
                    if(isRotate){
                        isRotWithShape = true;
                    }
                }

                if(isRotWithShape){
                    break;
                } else {
                    //use the top-most parent
                    if(localParent.parent != null){
                        localParent = localParent.parent;
                        while (localParent.parent != null) {
                            localParent = localParent.parent;
                        }
                    }
    
                    break;
                }
            }
        }

        // Null if the chosen group has never been drawn.
        return localParent.matrix;
        
    }
}
