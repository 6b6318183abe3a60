/*
 * Answers the slide editor's shape-tracking queries for one SlideView: which shape lies under a
 * touch point, a shape's scaled bounds and displayed rotation, and whether it may be rotated.
 * findShapeAt walks the slide's shape list from the last entry to the first and returns the first
 * hit. A shape counts as hit by its padded, un-rotated bounds, by a stroked outline for two
 * AutoShape types, or by text bounds the ShowActivity keeps. It also clears and sets the mode
 * handler's isTextBoundsSelect flag, so callers can tell a text-bounds hit from other hits after
 * each search. All coordinates use slideView.scale, so results follow the view's current zoom.
 */
package com.tf.thinkdroid.show.widget.adapter;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import android.graphics.RectF;

import com.tf.common.util.TransformPool;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.widget.track.ShapeController;
import com.tf.thinkdroid.drawing.view.LineWidthUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableRegistry;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Area;
import java.awt.Rectangle;
import java.awt.BasicStroke;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shape tracker used in slide editing.
 */
public final class SlideShapeTracker implements ShapeController {
    /**
     * The slide view.
     */
    protected SlideView slideView;
    
    // The Constructor
    public SlideShapeTracker(SlideView slideView) {
        // Every query reads its slide, context and scale from this view at call time.
        this.slideView = slideView;
    }
    
    // Finds a shape at point.
    @Override
    public Object findShapeAt(float x, float y) {
        Object result = null;
        
        Slide slide = slideView.getSlide();
        ShowActivity showActivity = (ShowActivity) slideView.getContext();
        // Cleared on every call so the flag reflects only the current search; only the text-bounds
        // branches set it back to true.
        showActivity.getModeHandler().isTextBoundsSelect = false;
        
        //
        // Finds the drawing shape.
        //
        if (slide != null) {
            ShapeList slideShapes = slide.getShapeList();
            int shapeCount = slideShapes.getShapeCount();
            // ink shapes are only hit-tested when the preference allows it
            boolean inkSelectable = ShowPreferences.getShowInkAnnotations(slideView.getContext());
            if (shapeCount > 0) {
                RectF rect = new RectF();
                // Searches the top shape.
                for (int i = shapeCount - 1; i >= 0; i--) {
                    // Later list entries are tested first, so where shapes overlap, the one later
                    // in the list is returned.
                    IShape shape = slideShapes.getShape(i);
                    if (!inkSelectable && shape.isInkType()) {
                        continue;
                    }
                    // Tables are measured with their registered TableLayout2, looked up by shape
                    // ID. Both paths pad the rect by 10 on each axis at view scale.
                    if (shape instanceof ShowTableShape) {
                    	TableLayout2 tableLayout = ShowTableRegistry.get(shape.getShapeID());
                    	ShowShapeUtils.getTableShapeRectWithPadding(slideView.getContext(), (ShowTableShape)shape, tableLayout, rect, slideView.scale, 10.0F, 10.0F);
                    } else {
                    	ShowShapeUtils.getShapeRectWithPadding(slideView.getContext(), shape, rect, slideView.scale, 10.0F, 10.0F);
                    }
                    // bounds is the padded rect in view coordinates; rect is reused below as input
                    // to the text-bounds layout.
                    Rectangle2D bounds = new Rectangle2D.Float(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                    
                    Point2D poi = new Point2D.Double(x, y);
                    
                    // Detects the shape has rotation.
                    AffineTransform rotateInstance = null;
                    Point2D rotatedPoi = null;
                    double rotation = shape.getRotation();
                    if (rotation != 0) {
                        // Rather than rotating the bounds, the touch point is turned by minus the
                        // shape's rotation around the bounds centre, so the axis-aligned tests
                        // below still apply. Example: for a 90 degree rotation about (100,100), a
                        // touch at (100,50) maps to (50,100).
                        rotateInstance = AffineTransform.getRotateInstance(Math.toRadians(-rotation), bounds.getCenterX(), bounds.getCenterY());
                        rotatedPoi = new Point2D.Double();
                        rotateInstance.transform(poi, rotatedPoi);
                    } else {
                        rotatedPoi = poi;
                    }
                    
                    // Shape types 20 and 32 are hit-tested against their stroked outline.
                    int shapeType = shape.getShapeType();
                    boolean isOutlineHitTest = shapeType == 20 || shapeType == 32;
                    // Only AutoShape instances of those two types take the outline path; any other
                    // shape goes to the bounds test.
                    if (shape instanceof AutoShape && isOutlineHitTest) {
                        AutoShape autoShape = (AutoShape)shape;
                        
                        //
                        // 1. get the outline paths of the shape and transform them.
                        //
                        Rectangle pathBounds = PaperSizeTable.getShapeRect(autoShape);
                        AffineTransform scaleMatrix = ShapeTransformUtil.createRotationMatrix(autoShape, pathBounds.getCenterX(), pathBounds.getCenterY());
                        
                        GeneralPath outer = autoShape.getPath().getOutlinePath(autoShape, pathBounds);
                        // The transform is skipped when scaleMatrix.isIdentity() is true.
                        if (outer != null && !scaleMatrix.isIdentity()) {
                            outer.transform(scaleMatrix);
                        }
                        GeneralPath inner = autoShape.getPath().getLinePath(autoShape, pathBounds);
                        if (inner != null && !scaleMatrix.isIdentity()) {
                            inner.transform(scaleMatrix);
                        }
                        
                        //
                        // 2. combine the outer and the inner path.
                        //
                        GeneralPath path = TransformPool.obtain();
                        if (outer != null) {
                            path = (GeneralPath) outer.clone();
                            TransformPool.release(outer);
                        }
                        if (inner != null) {
                            path.append(inner, false);
                            TransformPool.release(inner);
                        }
                        
                        //
                        // 3. stroke the path at view scale.
                        //
                        float scaleFactor = 1.0f;
                        // The model-to-view factor is ShowUtils.scaleUp of 1 times
                        // slideView.scale; for example, if scaleUp gives 2.0 and scale is 0.5, the
                        // factor is 1.0.
                        scaleFactor = ShowUtils.scaleUp(scaleFactor);
                        scaleFactor = scaleFactor * slideView.scale;
                        
                        Rectangle2D.Float pathBounds2 = new Rectangle2D.Float();
                        // Example: with a factor of 0.5, a rectangle at x 200 with width 400 maps
                        // to x 100 with width 200.
                        pathBounds2.x = pathBounds.x * scaleFactor;
                        pathBounds2.y = pathBounds.y * scaleFactor;
                        pathBounds2.width = pathBounds.width * scaleFactor;
                        pathBounds2.height = pathBounds.height * scaleFactor;
                        CoordinateSpace coordinateSpace = new CoordinateSpace(pathBounds);
                        // CoordinateSpace maps the combined path from pathBounds onto pathBounds2,
                        // bringing it into view coordinates.
                        GeneralPath transformedPath = coordinateSpace.transformPath(path, pathBounds2);
                        TransformPool.release(path);
                        
                        // The line width is scaled by the same factor as the path.
                        float lineWidth = LineWidthUtil.getScaledWidth(
                        		shape.getLineFormat().getDoubleProperty(LineFormat.widthKey),
                        		scaleFactor);
                        BasicStroke pen = new BasicStroke(lineWidth);
                        // Stroking turns the outline into a band as wide as the line, so a touch
                        // counts when it is near the line rather than inside the shape.
                        Shape strokedPath = pen.createStrokedShape(transformedPath);
                        
                        Area area = new Area(strokedPath);
                        TransformPool.release(transformedPath);
                        
                        //
                        // 4. check that the stroked area is near the point.
                        //
                        if (area.intersects(rotatedPoi.getX() - 10, rotatedPoi.getY() - 10, 20, 20)) {
                            result = shape;
                            break;
                        }
                    // Detects the shape bounds.
                    } else {
                        // getBounds converts the padded bounds to an integer Rectangle before the
                        // containment test.
                        if (bounds.getBounds().contains(rotatedPoi.getX(), rotatedPoi.getY())) {
                            result = shape;
                            break;
                        } 
                        // Detects multiple text bounds.
                        else {
                            // textBoundsList maps shape IDs to RectF text bounds; shapes without
                            // an entry are skipped in this branch.
                            HashMap textBoundsList = showActivity.textBoundsList;
                            
                            // The shape is a grouping shape. try to handling n grouping.
                            if (shape instanceof GroupShape) {
                                GroupShape groupShape = (GroupShape) shape;
                                // Children are flattened by ShapeUtils.flattenShapesOpt, and each
                                // member with text bounds is tested; rect and bounds are
                                // recomputed for each member.
                                ShapeList shapes = ShapeUtils.flattenShapesOpt(groupShape.getChildren(), true);
                                
                                for (int j = 0; j < shapes.getShapeCount(); j++) {
                                    IShape inGrpShape = shapes.getShape(j);
                                    if (textBoundsList.containsKey(inGrpShape.getShapeID())) {
                                        ShowShapeUtils.getShapeRectWithPadding(slideView.getContext(), inGrpShape, rect,
                                                slideView.scale, 10.0F, 10.0F);
                                        bounds.setRect(rect.left, rect.top, rect.right - rect.left,
                                                rect.bottom - rect.top);
                                        RectF textBounds = (RectF) textBoundsList.get(inGrpShape.getShapeID());
                                        // bounds is passed to ShowUtils.layoutSlideRect together
                                        // with rect and textBounds, and its contents afterwards
                                        // are tested against the point.
                                        ShowUtils.layoutSlideRect(slideView, rect, textBounds, bounds);
                                        if(bounds.getBounds().contains(rotatedPoi.getX(), rotatedPoi.getY())) {
                                            // A hit on a member returns the whole group, not the
                                            // member.
                                            result = shape;
                                            showActivity.getModeHandler().isTextBoundsSelect = true;
                                            break;
                                        }
                                    }
                                }
                                // The break above leaves only the member loop, so this one stops
                                // the shape loop.
                                if (result != null) {
                                    break;
                                }
                            } else {
                                if (textBoundsList.containsKey(shape.getShapeID())) {
                                    RectF textBounds = (RectF) textBoundsList.get(shape.getShapeID());
                                    ShowUtils.layoutSlideRect(slideView, rect, textBounds, bounds);
                                    if(bounds.getBounds().contains(rotatedPoi.getX(), rotatedPoi.getY())) {
                                        result = shape;
                                        showActivity.getModeHandler().isTextBoundsSelect = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }

    @Override
    public void applyShapeBounds(ShapeList shapes, ArrayList removedHistory, ArrayList addHistory) {
    }

    @Override
    public RectF getShapeBounds(Object shape) {
        // Bounds come from ShowShapeUtils at the view's current scale, and shape must be an
        // IShape.
        RectF ret = new RectF();
        slideView.getContext();
        ShowShapeUtils.getShapeBounds((IShape) shape, ret, slideView.scale);
        return ret;
    }

    @Override
    public float getShapeRotation(Object shape) {
        // Example: a rotation of 30 gives -30 with only a horizontal flip, -210 with only a
        // vertical flip and -150 with both, because the vertical step applies to the already
        // negated value.
        float rotation = (float)((IShape) shape).getRotation();
        if(((IShape)shape).isFlipH()) {
            rotation = -1 * rotation;
        }
        if(((IShape)shape).isFlipV()) {
            rotation = -(rotation + 180);
        }
        return rotation;
    }

    @Override
    public void applyShapeRotation(ShapeList shapes, ArrayList removedHistory, ArrayList addHistory) {
    }

    @Override
    public void onBoundsChanged(Object shape, RectF init, RectF newBound) {
    }

    @Override
    public void onRotationChanged(Object shape, float init, float newBound) {
    }

    @Override
    public boolean isRotatationChangeable(Object object) {
    	// A group cannot rotate if any flattened descendant is a CVHostControlShape or a
    	// ShowMediaShape, whatever the group's own isRotateOK says.
    	if(object instanceof GroupShape) {
            ShapeRange changedShapes = new ShapeRange();
            changedShapes.addShape((IShape) object);
            ShapeList rotatedShapes = ShapeUtils.flattenShapesOpt(changedShapes, true);
            for(int i=0;i<rotatedShapes.getShapeCount();i++) {
                IShape shape = rotatedShapes.getShape(i);
                if((shape instanceof CVHostControlShape) || (shape instanceof ShowMediaShape)) {
                    return false;
                }
            }
        }
        
        // Otherwise the shape's own isRotateOK decides; an argument that is not an IShape throws
        // ClassCastException at this cast.
        if (((IShape) object).isRotateOK()) {
            return true;
        } else {
            return false;
        }
    }
}
