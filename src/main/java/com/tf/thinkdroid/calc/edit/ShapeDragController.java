/*
 * Moves and resizes drawing shapes on a sheet in response to drag gestures. pickShape and
 * computeViewBounds map touch points and cell-anchored shape bounds in the active pane to each
 * other, adjusting for frozen panes and right-to-left sheets. applyGroupBounds takes the tracked
 * rectangles of a shape group and shifts edges across freeze lines. It clamps them to the sheet's
 * origin, converts them back to cell bounds and writes them to the shapes. All of this happens
 * inside one undo edit, bracketed by actionStart and actionEnd events.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorGestureTracker;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.track.TrackEntry;

import java.util.ArrayList;

/**
 *  사용자 UX 모션에 따라 shape의 drag(이동)을 처리한다. 
 *
 *
 */
public final class ShapeDragController extends EditorShapeHandler {

    private EditorBookView bookView;
    /**
     * Gesture tracker taken from the book view's freeze-pane tracker on the first applyGroupBounds
     * call and reused afterwards.
     */
    private EditorGestureTracker dragState;

    public ShapeDragController(EditorSheetView sheetView) {
        super(sheetView);

        // The sheet view's book view is cast to EditorBookView; any other type throws
        // ClassCastException here.
        this.bookView = (EditorBookView) sheetView.getBookView();
    }

    @Override
    public final Object findShapeAt(float x, float y) {
        // Untyped entry point for the base handler; delegates to pickShape.
        return pickShape(x, y);
    }

    @Override
    public final RectF getShapeBounds(Object shape) {
        return computeViewBounds((IShape) shape);
    }

 
    @Override
    public final IShape pickShape (float x, float y) {
        // Hit-tests only the active pane, with coordinates truncated to int.
        IShape shape = bookView.getActivePane().findShapeAt((int) x, (int) y);
        
        //	필터 대상인 경우 이동 안함.
        if(shape instanceof CVHostControlShape) {
     		Object sc = ((CVHostControlShape)shape).getHostControl();
     	
     		if(sc != null) {
     			if(sc instanceof AutoFilterItem) {
     				shape = null;
     			} 
     		}
     	}
        
        
        
        // Null when nothing is hit or when the hit is an auto-filter button; any other host
        // control is returned like a normal shape.
        return shape;
    }    

    
    @Override
    public final RectF computeViewBounds (IShape shape) {

        // scratchRect is shared working space across calls, so the result is copied into a new
        // RectF at the end and callers never hold the shared rectangle.
        RectF out = this.scratchRect;
        
        // Assumes the shape's bounds are CellBounds2; any other bounds type throws
        // ClassCastException.
        AnchorBounds anchor = ((CellBounds2)shape.getBounds()).anchor;
        int pane = this.bookView.getActivePane().getIndex(); 
        
        int startRow = anchor.firstRow;
        int startCol = anchor.firstCol;

        int endRow = anchor.lastRow;
        int endCol = anchor.lastCol;
        
        // startCol, startRow
        int startGridX = this.layout.getColumnLeft(pane, startCol);
        int startGridY = this.layout.getRowTop(pane, startRow);

        int startCellWidth = this.layout.getColumnWidth(startCol, false);
        int startCellHeight = this.layout.getRowHeight(startRow, false);
        
        // Column offsets are divided by 1024 and row offsets by 256 to scale the cell size.
        // Example: column left 200, width 80, firstColOffset 512 gives left = 200 + 80*512/1024 =
        // 240. Row top 60, height 20, firstRowOffset 128 gives top = 60 + 20*128/256 = 70.
        out.left = startGridX + ((startCellWidth * anchor.firstColOffset) / 1024.0f);
        out.top = startGridY + ((startCellHeight * anchor.firstRowOffset) / 256.0f);

        // endCol, endRow
        int endGridX = this.layout.getColumnLeft(pane, endCol);
        int endGridY = this.layout.getRowTop(pane, endRow);

        int endCellWidth = this.layout.getColumnWidth(endCol, false);
        int endCellHeight = this.layout.getRowHeight(endRow, false);

        // The bottom-right corner uses the same scaling, measured from the last anchored cell.
        out.right = endGridX + ((endCellWidth * anchor.lastColOffset) / 1024.0f);
        out.bottom = endGridY + ((endCellHeight * anchor.lastRowOffset) / 256.0f);
        
        int dx = this.layout.freezeX;
        int dy = this.layout.freezeY;
        boolean isRtl = this.layout.sheet.isRightToLeft();
        
        // Panes other than 0 are pushed past the freeze lines: pane 1 by freezeX, pane 2 by
        // freezeY, pane 3 by both; pane 0 keeps its coordinates.
        switch(this.bookView.getActivePane().getIndex()){
        //DX, DY with freezing line.
        case 1: out.offset(dx, 0);  break; //offset X 
        case 2: out.offset(0, dy);  break; //offset Y
        case 3: out.offset(dx, dy); break; //offset X,Y
        default: break;
        }
        
        //RTL setting
        if(isRtl){
            float left = out.left;
            // For right-to-left sheets, edges are mirrored across the width minus the row header.
            // The old right feeds the new left and the saved old left feeds the new right, since
            // out.left is overwritten first.
            out.left = DocUtils.deltaFloat(out.right, 0, bookView.getWidth() - bookView.getRowHeaderWidth());
            out.right = DocUtils.deltaFloat(left, 0, bookView.getWidth() - bookView.getRowHeaderWidth());
        }
        
        return new RectF(out);
        
    }
    
    @Override
    public final void applyGroupBounds(ShapeList groupedShapes,
            ArrayList currentBounds, ArrayList initialBounds) {

        // Assumes the sheet view's context is a CalcEditorActivity.
        CalcEditorActivity activity = (CalcEditorActivity)sheetView.getContext();
        


        
        int numberOfShapes = groupedShapes.getShapeCount();//shapeList의 사이즈
        // return when currentBounds or initialBounds does not hold one entry a shape
        if ((numberOfShapes != currentBounds.size()) || (numberOfShapes != initialBounds.size())) {
            // This return happens before actionStart fires and before undo is attached, so a count
            // mismatch leaves no event and no open undo edit.
            return;
        }
        
        activity.fireEvent(CVMutableEvent.create(this, "actionStart", null, null));
        
        DrawingUndoHelper undoManager = (DrawingUndoHelper) activity.getDrawingUndoManager();
        
        // Attaching undo before any setBounds call collects every shape change below into one
        // edit, which detach and commitEdits close at the end.
        undoManager.attachToCurrent();

        boolean boundsChanged = false;
        
        int i;
        
        TrackEntry trackEntry;
        RectF rectF, rectFA;

        if (dragState == null) {
            dragState = this.bookView.freezePaneTracker.tracker;
        }
        
        //get touch point 
        MotionEvent[] pointerEvents = dragState.getPointerEvents();
        // Needs at least two pointer events: index 0 is read as the left-top point and index 1 as
        // the right-bottom point.
        MotionEvent pointerEventLT = pointerEvents[0];
        MotionEvent pointerEventRB = pointerEvents[1];
        
        float px = pointerEventLT.getX();
        float py = pointerEventLT.getY();
        float px2 = pointerEventRB.getX();
        float py2 = pointerEventRB.getY();
        
        //get freezing info.
        int x, dx, dy, w, maxX;
        int freezeLineX, freezeLineY;
        int shiftX = 0, shiftY;
        
        // Index 0 of each scroll array is the scroll used before the freeze line, and index 1 the
        // scroll used after it, as the conversion further down also shows. dx and dy are the extra
        // scroll after the line. Example: horizontalScroll {0, 500} and freezeX 100 give x = 0 and
        // dx = 500 - 100 - 0 = 400.
        x = this.layout.horizontalScroll[0];
        w = this.layout.verticalScroll[0];
        freezeLineX = this.layout.freezeX;
        freezeLineY = this.layout.freezeY;
        dx = this.layout.horizontalScroll[1] - freezeLineX - x;
        dy = this.layout.verticalScroll[1] - freezeLineY - w;
        
        // Sheet area width without the row header, used as the mirror axis and the right bound on
        // right-to-left sheets.
        maxX = this.bookView.getWidth() - bookView.getRowHeaderWidth();
        
        int selectedPane = this.bookView.getActivePane().getIndex(); 
        boolean isRtl = sheetView.getBook().isRightToLeft();
        
        // In resize mode the first pointer is the reference point and freeze-line crossings shift
        // edges; otherwise the second pointer is used and both shifts stay 0.
        boolean isMainPoint = dragState.isResizeMode();

        PointF topLeft = null;
        
        // The shapes are shifted by the pane offset when the drag crosses a freezing line.
        if (isMainPoint) {
            topLeft = new PointF(px, py);

            if(isRtl){
                // Freeze line mirrored for right-to-left sheets. Example: maxX 800 and freezeX 100
                // give 700.
                freezeLineX = maxX - freezeLineX;
            }

            // A drag from left of the freeze line to right of it adds dx, the reverse subtracts
            // dx, and a drag staying on one side leaves shiftX at 0.
            if (px < freezeLineX && px2 > freezeLineX) {
                shiftX = dx;
            } else if (px > freezeLineX && px2 < freezeLineX) {
                shiftX = -dx;
            }

            if (py < freezeLineY && py2 > freezeLineY) {
                shiftY = dy;
            } else if (py > freezeLineY && py2 < freezeLineY) {
                shiftY = -dy;
            } else {
                shiftY = 0;
            }
        } else {
            topLeft = new PointF(px2, py2);
            shiftY = 0;
            shiftX = 0;
        }

        if(isRtl){
            // The reference point is mirrored into right-to-left coordinates before the
            // freeze-line test further down.
            topLeft.set(maxX - topLeft.x, topLeft.y);
        }
        
        for (i = 0; i < numberOfShapes; ++i) {
            IShape shape = groupedShapes.getShape(i);
                        
            trackEntry = (TrackEntry) initialBounds.get(i);
            rectFA = trackEntry.bounds;

            trackEntry = (TrackEntry) currentBounds.get(i);
            rectF = trackEntry.bounds;
            
            // The working rectangle starts from the initialBounds entry; the currentBounds entry
            // is read again only for the flip check.
            RectF oldRect = new RectF();
            oldRect.left = rectFA.left;
            oldRect.right = rectFA.right;
            oldRect.top = rectFA.top;
            oldRect.bottom = rectFA.bottom;
            
            if (isMainPoint) 
            {
                if ((px < freezeLineX) && (px2 > freezeLineX)) 
                {
                    // A horizontal crossing shifts only the dragged corner's side: the left edge
                    // for left corners, the right edge for right corners.
                    if (dragState.isTopLeft() || dragState.isBottomLeft()) 
                    {
                        oldRect.left += shiftX;
                        
                    } 
                    else if (dragState.isTopRight() || dragState.isBottomRight()) 
                    {
                        
                        oldRect.right += shiftX;
                    }
                }
                else if ((px > freezeLineX) && (px2 < freezeLineX)) 
                {
                    if (dragState.isTopLeft() || dragState.isBottomLeft()) 
                    {
                        oldRect.left += shiftX;
                    } 
                    else if (dragState.isTopRight() || dragState.isBottomRight()) 
                    {
                        oldRect.right += shiftX;
                    }
                }
                
                // Vertical crossings work the same way, shifting the top edge for top corners and
                // the bottom edge for bottom corners.
                if ((py < freezeLineY) && (py2 > freezeLineY)) 
                {
                    if (dragState.isTopLeft() || dragState.isTopRight()) 
                    {
                        oldRect.top += shiftY;
                    } 
                    else if (dragState.isBottomRight() || dragState.isBottomLeft()) 
                    {
                        oldRect.bottom += shiftY;
                    }
                } 
                else if ((py > freezeLineY) && (py2 < freezeLineY)) 
                {
                    if (dragState.isTopLeft() || dragState.isTopRight()) 
                    {
                        oldRect.top += shiftY;
                    } 
                    else if (dragState.isBottomRight() || dragState.isBottomLeft()) 
                    {
                        oldRect.bottom += shiftY;
                    }
                }
                //Right 에 있는데, 오른쪽 끝에 넘어 갈 경우
                if(isRtl){
                    switch(selectedPane){
                        case 0:
                        case 2:
                            // Right-to-left clamp: the right edge may not pass maxX plus x, with
                            // dx added for panes 1 and 3. Each clamp sets boundsChanged, so a
                            // shapeBounds event fires after the loop.
                            if(oldRect.right - x > maxX){
                                if(!boundsChanged){
                                    boundsChanged = true;
                                }
                                oldRect.right = maxX + x;
                            }
                            break;
                        case 1:
                        case 3:
                            if(oldRect.right - dx > maxX + x){
                                if(!boundsChanged){
                                    boundsChanged = true;
                                }
                                oldRect.right = maxX + x + dx;
                            }
                            break;
                    }
                } else {
                    switch(selectedPane){
                    //영역 안에서 left top 끝 체크
                        case 0:
                        case 2:
                            // Left-to-right clamp keeps the left edge at or right of the origin.
                            // Example: pane 0, x = 50, left = -70 gives -20 < 0, so left becomes
                            // -50.
                            if(oldRect.left + x < 0){
                                if(!boundsChanged){
                                    boundsChanged = true;
                                }
                                oldRect.left = -x;
                            }
                            break;
                        case 1:
                        case 3:
                            if(oldRect.left + dx + x < 0){
                                if(!boundsChanged){
                                    boundsChanged = true;
                                }
                                oldRect.left = -x - dx;
                            }
                            break;
                        default :
                            break;
                    }
                }
                
                switch(selectedPane){
                //영역 안에서 left top 끝 체크
                    case 0:
                    case 1:
                        // The same clamp is applied to the top edge, with dy included for panes 2
                        // and 3.
                        if(isMainPoint && (oldRect.top + w < 0)){
                            if(!boundsChanged){
                                boundsChanged = true;
                            }
                            oldRect.top = -w;                                
                        }
                        break;
                    case 2:
                    case 3:
                        if(isMainPoint && (oldRect.top + dy + w < 0)){
                            if(!boundsChanged){
                                boundsChanged = true;
                            }
                            oldRect.top = -w - dy;
                        }
                        break;
                }
            }

            if(isRtl){
                float left = oldRect.left;
                // Mirrored back to left-to-right coordinates before conversion to cells.
                oldRect.left = DocUtils.deltaFloat(oldRect.right, 0, maxX);
                oldRect.right = DocUtils.deltaFloat(left, 0, maxX);
            }
                        
            // Moves the bounds.
            ViewportState viewModel = this.bookView.viewModel;
            
            float newX = oldRect.left;
            float newY = oldRect.top;
            float newRight = (topLeft != null) ? topLeft.x : oldRect.centerX();
            float newBottom = (topLeft != null) ? topLeft.y : oldRect.centerY();
            
            // Moves each rectangle into sheet coordinates by adding the scroll for the side of the
            // freeze line that its reference point falls on. Example: freezeX 100, reference x
            // 300, horizontalScroll[1] 500 gives newX += 400. With freezeX 0, the second branch
            // always applies.
            if (viewModel.freezeX > 0 && newRight < viewModel.freezeX) {
                newX += viewModel.horizontalScroll[0];
            } else {
                newX += viewModel.horizontalScroll[1] - viewModel.freezeX;
            }
            if (viewModel.freezeY > 0 && newBottom < viewModel.freezeY) {
                newY += viewModel.verticalScroll[0];
            } else {
                newY += viewModel.verticalScroll[1] - viewModel.freezeY;
            }
            
            // offsetTo keeps the rectangle's size and only moves its top-left corner, which
            // rectFToCell then turns into cell-anchored bounds.
            oldRect.offsetTo(newX, newY);
            CellBounds2 b = this.bookView.rectFToCell(oldRect);
            shape.setBounds(b);

            if (ShapeUtil.isAutoShape(shape.getShapeType()))
            {
                CVAutoShape autoShape = (CVAutoShape) shape;
                
                // An auto-shape flips horizontally when an initial vertical edge now lies exactly
                // on the opposite current edge, and vertically in the same way. Each match toggles
                // the flag, so a second crossing flips it back.
                if ( (rectFA.left == rectF.right) || (rectFA.right == rectF.left) )
                {
                    autoShape.setFlipH(!autoShape.isFlipH());
                }
                
                if ( (rectFA.top == rectF.bottom) || (rectFA.bottom == rectF.top) )
                {
                    autoShape.setFlipV(!autoShape.isFlipV());
                }
            }
        }
        
        // Closes the single undo edit opened by attachToCurrent; detach comes before commitEdits.
        undoManager.detach(false);
        undoManager.commitEdits();
        
        AutoFillHelper.updateUndoRedo(activity);
        
        // shape 좌표가 변경되었을때.
        if (boundsChanged) 
        {
            activity.fireEvent(CVMutableEvent.create(this, "shapeBounds", null, null));
        }

        // Fired on every path that fired actionStart, whether or not any bounds were clamped.
        activity.fireEvent(CVMutableEvent.create(this, "actionEnd", null, null));
    }
    
}
