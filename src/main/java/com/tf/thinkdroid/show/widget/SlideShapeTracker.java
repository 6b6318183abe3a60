/*
 * Acts as the shape controller that a shape tracker calls to hit-test, measure and edit shapes on
 * the slide shown by a SlideView. findShapeAt walks the slide's shape list from the last index to
 * the first and returns the first hit; it uses padded view-space rectangles, or a stroked outline
 * path for freeform auto shapes. getShapeBounds and getShapeRotation give the tracker view-space
 * values. applyShapeBounds and applyShapeRotation write the tracked results back into the model,
 * with attach/detach calls on the undo manager's table undo around the changes. After each apply,
 * the shapeChangeListener, if one is set, receives the changed list.
 */
package com.tf.thinkdroid.show.widget;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import android.graphics.RectF;

import com.tf.common.util.TransformPool;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.widget.track.ShapeController;
import com.tf.thinkdroid.common.widget.track.TrackEntry;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableRegistry;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTableBoundsEdit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * {@link ShapeTracker}에서 호출되는 {@link ShapeController}의 구현클래스입니다.
 * Slide에서 Shape의 범위, 회전값, 이동, 회전 등의 기능을 제공합니다.
 * 
 */
public final class SlideShapeTracker implements ShapeController {

    /**
     * 생성자
     * @param slideView
     */
    public SlideShapeTracker(SlideView slideView, ShowUndoManager undoManager) {
        // Both references are kept as given; applyShapeBounds skips every undo call when
        // undoManager is null.
        this.slideView = slideView;
        this.undoManager = undoManager;
    }

    /**
     * 커서가 위치하는 곳에 Shape이 있다면 해당 Shape을 반환합니다.
     */
    @Override
    public Object findShapeAt(final float x, final float y) {

        Slide slide = slideView.getSlide();

        // With no slide shown there is nothing to hit.
        if (slide == null)
            return null;

        ShapeList shpList = slide.getShapeList();
        int count = shpList.getShapeCount();

        // An empty shape list falls through to the final null return.
        if (count > 0) {

            // The ink preference is read once per call, not once per shape.
            boolean showInkAnnotations = ShowPreferences.getShowInkAnnotations(slideView.getContext());
            // One RectF is reused for every shape; the helper calls overwrite it on each pass.
            RectF rect = new RectF();

            AffineTransform rotaMatrix;
            Point2D pt;
            Point2D dpt;
            // Walking from the highest index down means later shapes in the list are tested first,
            // and the first match ends the search.
            for (int i=count-1; i>=0; i--) {
                IShape shape = shpList.getShape(i);

                // 잉크 표시가 꺼져 있으면 잉크 도형은 건너뜀
                if (!showInkAnnotations && shape.isInkType()) {
                    continue;
                }

                // Tables take their rectangle from the layout kept in ShowTableRegistry under
                // their shape ID; other shapes use their own bounds, both with padding values of
                // 10 for x and y at the current view scale.
                if (shape instanceof ShowTableShape) {
                    ShowTableShape sts = (ShowTableShape) shape;
                    TableLayout2 tlayout = ShowTableRegistry.get(sts.getShapeID());
                    ShowShapeUtils.getTableShapeRectWithPadding(slideView.getContext(), sts, tlayout, rect, slideView.scale, 10.f, 10.f);
                }
                else {
                    ShowShapeUtils.getShapeRectWithPadding(slideView.getContext(), shape,
                            rect, slideView.scale, 10.f, 10.f);
                }

                // The RectF is copied into a Rectangle2D so that its center can be the rotation
                // pivot and its integer bounds can be used for containment.
                Rectangle2D rectFloat = 
                        new Rectangle2D.Float(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);

                pt = new Point2D.Double(x, y);

                // The touch point is rotated by the negative shape angle around the rectangle
                // center, not the rectangle itself, which puts the point into the shape's
                // unrotated frame; e.g. center (50,50), rotation 90 and touch (60,50) give the
                // tested point (50,40).
                if (shape.getRotation() != 0) { 
                    // 비스듬히 기울어진 도형이면 rotation을 반영
                    rotaMatrix = AffineTransform.getRotateInstance(Math.toRadians(-shape.getRotation()), rectFloat.getCenterX(), rectFloat.getCenterY());
                    dpt = new Point2D.Double();
                    rotaMatrix.transform(pt,dpt);
                    pt = dpt;

                }

                int shapeType = shape.getShapeType();
                // Only shape types 20 and 32 take the path-based test below; every other type uses
                // the padded rectangle.
                boolean isFreeForm = shapeType == 20  || shapeType == 32;

                // Freeform auto shapes are tested against their real outline, so a touch in the
                // empty part of their bounding box does not select them.
                if (shape instanceof AutoShape && isFreeForm) {
                    // Do special ShapeTracking for AutoShape's freeform...
                    // Rect contain mode로 return된 path를 hit testing
                    AutoShape autoShape = (AutoShape) shape;
                    // The rectangle here is in model units; the paths are built in this space and
                    // scaled to the view afterwards.
                    Rectangle shapeRectInt = PaperSizeTable.getShapeRect(autoShape);

                    // The rotation matrix is applied to the outline and fill paths only when it is
                    // not the identity, so unrotated shapes skip the transform.
                    AffineTransform tm = ShapeTransformUtil.createRotationMatrix(autoShape, 
                            shapeRectInt.getCenterX(), shapeRectInt.getCenterY()); 
                    GeneralPath strokePath = autoShape.getPath().getOutlinePath(autoShape, shapeRectInt);
                    if (strokePath != null && !tm.isIdentity()) {
                        strokePath.transform(tm);
                    }

                    GeneralPath fillPath = 
                            autoShape.getPath().getFillPath(autoShape, shapeRectInt);

                    if (fillPath != null && !tm.isIdentity()) 
                        fillPath.transform(tm);

                    // The combined path starts as a pooled path, or as a clone of the outline path
                    // when one exists; that outline path then goes back to the pool.
                    GeneralPath path = TransformPool.obtain();
                    if 	(strokePath != null)	
                    {
                        path = (GeneralPath) strokePath.clone();
                        TransformPool.release(strokePath);
                    }

                    if (fillPath != null) { 

                        // Passing false keeps the fill subpaths from being joined to the outline
                        // with a connecting line.
                        path.append(fillPath, false);
                        TransformPool.release(fillPath);
                    } 
                    float zoom = slideView.scale;
                    // The scale folds the unit conversion from ShowUtils.scaleUp and the zoom into
                    // one factor, so floatRect is the shape rectangle in view pixels.
                    float scale = ShowUtils.scaleUp(1f) * zoom;

                    Rectangle2D.Float floatRect = new Rectangle2D.Float();
                    floatRect.x = shapeRectInt.x * scale; 
                    floatRect.y = shapeRectInt.y * scale; 
                    floatRect.width = shapeRectInt.width * scale; 
                    floatRect.height = shapeRectInt.height * scale; 
                    CoordinateSpace b =  new CoordinateSpace(shapeRectInt);

                    // Maps the model-space path into floatRect, so it lines up with the touch
                    // point, which is in view coordinates.
                    GeneralPath path2 = b.transformPath(path, floatRect);

                    TransformPool.release(path);

                    // Consider linewidth
                    float maxLinePixels = ShapePaintHelper. //
                            pointsToPixels(shape.getLineFormat().getDoubleProperty(LineFormat.widthKey), scale); 
                    // The path is widened by the line width converted to pixels, so touches on a
                    // thick outline still count.
                    Shape area = new BasicStroke(maxLinePixels).createStrokedShape(path2);
                    // Only the stroked outline becomes the hit area, so a touch inside a closed
                    // freeform that is farther than the tolerance from every edge is not a hit.
                    Area areaShape = new Area(area);
                    TransformPool.release(path2);

                    // The 20x20 square centered on the (possibly rotated) point gives a tolerance
                    // of 10 pixels on each side.
                    if (areaShape.intersects(pt.getX() - 10, pt.getY() - 10, 20, 20)) {
                        return shape;
                    }
                }
                else if (rectFloat.getBounds().contains(pt.getX(), pt.getY())) {
                    return shape;
                }

            }
        }
        // Reached when no shape matched or the list was empty.
        return null;
    }

    /**
     * Shape의 영역을 가져옵니다.
     * @param shape
     */
    @Override
    public RectF getShapeBounds(Object shape) {
        // The shape's bounds are converted to view space at the current scale.
        IShape shp = (IShape) shape;
        RectF bounds = new RectF();
        slideView.getContext();
        ShowShapeUtils.getShapeBounds(shp, bounds, slideView.scale);
        return bounds;
    }

    /**
     * Intermediate tracker changes are ignored; this controller changes the model only in
     * applyShapeBounds and applyShapeRotation.
     */
    @Override
    public void onBoundsChanged(Object shape, RectF oldRect, RectF newRect) {
    }

    @Override
    public void onRotationChanged(Object shape, float oldDegree, float newDegree) {
    }

    /*
     * 뒤집힌 도형은 회전 방향을 보정하여 반환함
     */
    @Override
    public float getShapeRotation(Object obj) {
        // Returns the angle the tracker shows for a flipped shape; applyShapeRotation reverses it.
        // For a stored 30: flipH gives -30, flipV alone gives -210, and both give -(-30+180) =
        // -150.
        IShape shape = (IShape) obj;

        float rotation = (float) shape.getRotation();
        if (shape.isFlipH()) rotation = -rotation;
        if (shape.isFlipV()) rotation = -(rotation + 180);

        return rotation;
    }


    /**
     * A group cannot be rotated if any shape in the flattened list built from it is a host control
     * or a media shape; otherwise the shape's own isRotateOK decides.
     */
    @Override
    public boolean isRotatationChangeable(Object obj) {
        IShape shape = (IShape) obj;
        if (shape instanceof GroupShape) {
            ShapeList range = new ShapeRange();
            range.addShape(shape);
            ShapeList shapeList = ShapeUtils.flattenShapesOpt(range, true);
            for (int idx=0; idx<shapeList.getShapeCount(); idx++) {
                IShape childShape = shapeList.getShape(idx);
                if (childShape instanceof CVHostControlShape || 
                        childShape instanceof ShowMediaShape) {
                    return false;
                }
            }
        }
        return shape.isRotateOK();
    }

    @Override
    public void applyShapeBounds(ShapeList shpList, ArrayList beforeRectList,
            ArrayList afterRectList) {	

        // All bound changes go into one compound edit, and the table undo stays attached while
        // they are made.
        if (undoManager != null) {
            undoManager.beginCompoundEdit();
            undoManager.tableUndo.attachToCurrent();
        }

        ShowTableBoundsEdit tableBoundsEdit = null;

        // beforeRectList and afterRectList must hold TrackEntry objects at the same indexes as
        // shpList; shapes whose bounds are not rectangular are skipped.
        for (int i=0; i<shpList.getShapeCount(); i++) {
            ShapeBounds bounds = shpList.getShape(i).getBounds();
            if (bounds instanceof RectangularBounds) {

                IShape shape = shpList.getShape(i);
                RectF oldRectF = ((TrackEntry)beforeRectList.get(i)).bounds;
                RectF newRectF = ((TrackEntry)afterRectList.get(i)).bounds;
                Rectangle origIntRect = ((RectangularBounds)bounds).getRect();

                // Deltas are in view pixels. Each delta is converted with ShowUtils.scaleDown,
                // divided by the zoom, added to the stored model rectangle and then rounded; at
                // zoom 2 the converted delta is halved before it is added.
                float dx = newRectF.left - oldRectF.left;
                float dy = newRectF.top - oldRectF.top;
                float dw = newRectF.width() - oldRectF.width();
                float dh = newRectF.height() - oldRectF.height();	

                // 테이블은 따로 처리

                int x = Math.round(origIntRect.x + ShowUtils.scaleDown(dx) / slideView.scale);
                int y = Math.round(origIntRect.y +ShowUtils.scaleDown(dy) / slideView.scale);
                int w = Math.round(origIntRect.width + ShowUtils.scaleDown(dw) / slideView.scale);
                int h = Math.round(origIntRect.height + ShowUtils.scaleDown(dh) / slideView.scale);

                Rectangle rect = new Rectangle(x, y, w, h);

                // Tables record their old bounds, row heights and column widths before resizing,
                // so the undo edit can restore them.
                if (shape instanceof ShowTableShape) {
                    ShowTableShape ts = (ShowTableShape) shape;

                    ShapeBounds oldBounds = ts.getBounds();
                    // The arrays are sized from the row and column counts, and the iterators fill
                    // them in list order.
                    STCoordinate[] oldRowHeights = new STCoordinate[ts.getRowSize()];
                    STCoordinate[] oldColWidths = new STCoordinate[ts.getColumnSize()];

                    // get old row heights
                    int r = 0;
                    Iterator it = ts.getTableRowList().iterator();
                    while (it.hasNext()) {
                        TableRow tr = (TableRow)it.next();
                        oldRowHeights[r++] = tr.getRowHeight();
                    }

                    // get old col widths
                    int c = 0;
                    it = ts.tableGrid.getGridColumnList().iterator();

                    while (it.hasNext()) {
                        TableGridColumn tgc = (TableGridColumn)it.next();
                        oldColWidths[c++] = tgc.getWidth();
                    }

                    // resize
                    RectangularBounds newRect = TableLayoutUtils.scaleTableToRect(
                            slideView.getContext(), slideView.scale, ts, newRectF);
                    // bounds Shape에서도 resize
                    RectangularBounds bs1 = new RectangularBounds();
                    // The table keeps the computed x and y but takes its size from the resized
                    // layout, not from w and h, so its bounds match the rows and columns as laid
                    // out.
                    bs1.setX(x);
                    bs1.setY(y);

                    // 테이블 width/height 설정
                    bs1.setWidth(Math.round(ShowUtils.scaleDown((float) newRect.getWidth())));
                    bs1.setHeight(Math.round(ShowUtils.scaleDown((float) newRect.getHeight())));


                    ts.setBounds(bs1);

                    // New sizes are captured after setBounds so that the edit holds both states.
                    STCoordinate[] newRowHeights = new STCoordinate[ts.getRowSize()];
                    STCoordinate[] newColWidths = new STCoordinate[ts.getColumnSize()];

                    r = 0;
                    it = ts.getTableRowList().iterator();
                    while (it.hasNext()) {
                        TableRow tr = (TableRow)it.next();
                        newRowHeights[r++] = tr.getRowHeight();
                    }

                    c = 0;
                    it = ts.tableGrid.getGridColumnList().iterator();
                    while (it.hasNext()) {
                        TableGridColumn tgc = (TableGridColumn)it.next();
                        newColWidths[c++] = tgc.getWidth();
                    }

                    tableBoundsEdit = new ShowTableBoundsEdit(
                            (ShowEditorActivity)slideView.getContext(), 
                            ts, oldBounds, oldRowHeights, oldColWidths, bs1, 
                            newRowHeights, newColWidths);

                }
                else {
                    // Other shapes get the computed rectangle directly, and a flip is written only
                    // when the tracker changed it.
                    shape.setBounds(new RectangularBounds(rect));

                    // 뒤집기 변경
                    if (((TrackEntry) beforeRectList.get(i)).flipH != ((TrackEntry) afterRectList.get(i)).flipH) {
                        shape.setFlipH(((TrackEntry) afterRectList.get(i)).flipH);
                    }
                    if (((TrackEntry) beforeRectList.get(i)).flipV != ((TrackEntry) afterRectList.get(i)).flipV) {
                        shape.setFlipV(((TrackEntry) afterRectList.get(i)).flipV);
                    } 
                }
            }
        }

        // A table edit is recorded while the table undo is still attached; with no table edit the
        // pending edits are committed after detaching. The compound edit is then closed in either
        // case.
        if (undoManager != null) {
            // table bounds undo-edit
            if (tableBoundsEdit != null) {
                undoManager.tableUndo.recordEdit(tableBoundsEdit);
                undoManager.tableUndo.detach();
            }
            else {
                undoManager.tableUndo.detach();
                undoManager.tableUndo.commitEdits();
            }

            undoManager.endCompoundEdit();
        }

        // The listener runs after the model is updated, so it sees the new bounds.
        if (shapeChangeListener != null) {
            shapeChangeListener.onShapesChanged(shpList);
        }
    }

    @Override
    public void applyShapeRotation(ShapeList shapeList,
            ArrayList beforeRadianList, ArrayList afterRadianList) {

        // Rotation changes are made with the table undo attached and then committed as one step.
        undoManager.tableUndo.attachToCurrent();

        for (int i=0; i<shapeList.getShapeCount(); i++) {
            IShape shape = shapeList.getShape(i);
            // The tracker angle follows the convention of getShapeRotation, so flipV is undone
            // first and then flipH; a shown -150 on a shape flipped both ways becomes -30 and then
            // a stored 30.
            float after = ((TrackEntry) afterRadianList.get(i)).rotation;

            if (shape.isFlipV()) after =  -after - 180;
            if (shape.isFlipH()) after = -after;

            shapeList.getShape(i).setRotation(after);
        }

        undoManager.tableUndo.detach();
        undoManager.tableUndo.commitEdits();

        if (shapeChangeListener != null) {
            shapeChangeListener.onShapesChanged(shapeList);
        }

    }


    /**
     * slideView supplies the slide, context and zoom used in every conversion; undoManager may be
     * null only for applyShapeBounds.
     */
    public SlideView slideView;
    public ShowUndoManager undoManager;

    /** Shape 변경 발생 시 호출될 Listener */
    public ShapeChangeListener shapeChangeListener;
}
