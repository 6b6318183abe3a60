/*
 * Draws and drives one drag handle for resizing the selected table cells. With horizontal
 * orientation the handle sits on the selection's right edge; with any other value it sits on the
 * bottom edge. drawHandle places the handle from the bounds of selectedCellInfos, or from the drag
 * position, and records that spot in the shared TableResizeState. startDrag hit-tests a touch
 * against that spot, takes it as the drag origin and sets clamp limits. moveDrag clamps each new
 * position, getDragDistance returns position minus origin, and endDrag clears the state.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.graphics.TableLayout2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * It is a handler to control the size for table.
 */
public final class TableResizeHandler {

    /**
     * The default margin data
     */
    public static final float DEFAULT_MARGIN = DisplayUtils.dpToPx(10.0f);

    /**
     * Negative half of the handle width, set by the constructor; added to an edge coordinate so
     * the handle's hit area starts half a handle before the selection edge.
     */
    public float offset = 0;

    /**
     * Lowest allowed drag position in zoomed pixels on the drag axis (x when horizontal, y
     * otherwise), set by startDrag; null leaves moveDrag unbounded on that side.
     */
    private Float leftLimit;

    /**
     * Highest allowed drag position; null when the cell ends at the last column and always null in
     * vertical orientation, so moveDrag never caps the edge there.
     */
    private Float rightLimit;

    /** Selected cell information list */
    ArrayList selectedCellInfos;
    
    /** Supports an orientation indicating horizontal or vertical orientation. */
    private int orientation;

    /** The border line paint */
    private Paint linePaint;

    /** Paints the handle */
    private Paint paint = new Paint();

    /** Resize state */
    private TableResizeState state;

    /** The handle light drawable */
    private Drawable smallHandle;

    /** The handle Normal drawable */
    private Drawable largeHandle;

    /** The handle width */
    private float handleWidth;

    /** The handle height */
    private float handleHeight;

    /**
     * an default constructor
     * @param context
     * @param orientation
     */
    public TableResizeHandler(Context context, int orientation) {

        Resources res = context.getResources();

        this.smallHandle = res.getDrawable(R.drawable.table_control_size_1);
        this.largeHandle = res.getDrawable(R.drawable.table_control_size_2);
        
        // handle width & height
        this.handleWidth = this.smallHandle.getIntrinsicWidth();
        // Width comes from the small drawable and height from the large one, and hit testing and
        // drawing use these sizes whichever bitmap the state holds.
        this.handleHeight = this.largeHandle.getIntrinsicHeight();
        this.offset = -(this.handleWidth / 2.0f);

        // The large bitmap is used for the right-edge handle, and any other orientation value gets
        // the small bitmap and the bottom-edge behaviour.
        if (orientation == LinearLayout.HORIZONTAL) {
            this.state = new TableResizeState(this, this, context, this.largeHandle);
        } else {
            this.state = new TableResizeState(this, this, context, this.smallHandle);
        }
        
        // Dashed guide line drawn across the slide while dragging: 10 pixels on, 10 off, one pixel
        // wide, black.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE );
        this.linePaint.setPathEffect(effect);
        this.linePaint.setStrokeWidth(1);
        this.linePaint.setColor(Color.BLACK);
 
        this.orientation = orientation;
    }    
 
    /**
     * Starts to drag the resize handle
     * 
     * @param e
     * @param zoom
     * @param tableShape
     * @param tableLayout
     * @return
     */
    public boolean startDrag(MotionEvent e, float zoom, ShowTableShape tableShape, TableLayout2 tableLayout) {
        
        TableResizeState s = this.state;
        
        boolean hit = false;
        
        // Without a selection list no hit is possible, so false is returned and the state is left
        // untouched.
        if (s.host.selectedCellInfos != null) {
            Rectangle2D b = ShowTableUtils.getSelectionBounds(s.owner.selectedCellInfos);
            
            // A list with no non-null entries gives null bounds and so no hit.
            if (b != null) {
                
                if (s.host.orientation == LinearLayout.HORIZONTAL) {
                    
                    // the handle is centered vertically on the right edge of the selection
                    float y = Math.round(b.getY() * zoom) + (Math.round(b.getHeight() * zoom) / 2.0f - s.owner.handleHeight / 2.0f);
                    float touchX = e.getX();
                    float touchY = e.getY();
                    float right = (float) (b.getX() + b.getWidth()) * zoom;
                    
                    // The hit area spans half a handle width either side of the right edge plus 10
                    // pixels of slop; with handle width 20 (offset -10) and right edge 200, x must
                    // lie from 180 to 220.
                    if (touchX >= s.owner.offset + right - 10 && touchX <= right + s.owner.offset + s.host.handleWidth + 10
                            && touchY >= y - 10 && touchY <= s.host.handleHeight + y + 10) {
                        hit = true;
                    }
                } else {
                    
                    // the handle is centered horizontally on the bottom edge of the selection
                    float x = Math.round(b.getX() * zoom) + (Math.round(b.getWidth() * zoom) / 2.0f - s.owner.handleWidth / 2.0f);
                    float touchX = e.getX();
                    float touchY = e.getY();
                    float bottom = (float) (b.getY() + b.getHeight()) * zoom;
                    
                    // y must lie from offset+bottom-10 to offset+bottom+handleHeight+10, with
                    // offset still half the handle width.
                    if (touchX >= x - 10 && touchX <= x + s.host.handleWidth + 10
                            && touchY >= s.owner.offset + bottom - 10) {
                        float top = bottom + s.owner.offset;
                        if (touchY <= s.host.handleHeight + top + 10) {
                            hit = true;
                        }
                    }
                }             
            }
        }

        
        if (hit) {

            if (tableLayout != null){

                CellInfo objCellInfo = ShowTableUtils.getBottomRightCellInfo(this.selectedCellInfos);
                
                if (objCellInfo != null) {
                    TableCell refCell = objCellInfo.selectedCell;
                    
                    if (this.orientation == LinearLayout.HORIZONTAL) {
                        // A merged cell covers gridSpan columns, so its last column is
                        // colIndex+gridSpan-1; the left limit is that column's left edge plus
                        // DEFAULT_MARGIN.
                        Integer gridSpan = refCell.getGridSpan();
                        // find left limit
                        this.leftLimit = Math.round(tableLayout.getShapeCellBounds(tableShape,objCellInfo.rowIndex,objCellInfo.colIndex+(gridSpan.intValue()-1)).getX()*zoom) + DEFAULT_MARGIN;
                        
                        // find right limit 
                        if (objCellInfo.colIndex+gridSpan.intValue() != tableShape.getColumnSize().intValue()) {
                            // When another column follows, the right limit is that column's right
                            // edge minus DEFAULT_MARGIN; with the column at x 100, width 50, zoom
                            // 2 and a margin of 20, the limit is 300 - 20 = 280.
                            Rectangle2D bounds = tableLayout.getShapeCellBounds(tableShape,objCellInfo.rowIndex,objCellInfo.colIndex+gridSpan.intValue());
                            
                            double a = bounds.getX();
                            
                            this.rightLimit = Math.round((bounds.getWidth() + a)*zoom) - DEFAULT_MARGIN;
                        } else {
                            this.rightLimit = null;
                        }
                    } else {
                        
                        // The upper limit is stored in leftLimit: the top of the last row the cell
                        // spans (rowIndex+rowSpan-1) plus DEFAULT_MARGIN.
                        Integer rowSpan = refCell.getRowSpan();
                        int rowIdx = objCellInfo.rowIndex;
                        
                        // find upper limit
                        this.leftLimit = Math.round((tableLayout.getShapeCellBounds(tableShape,rowSpan.intValue()-1+rowIdx,objCellInfo.colIndex).getY()*zoom))
                                + DEFAULT_MARGIN;
                        
                        // no lower limit
                        this.rightLimit = null;
                    }  
                }
            }
            
            // The origin is the handle position on the drag axis that the last drawHandle
            // recorded, so drawHandle must run before a drag starts; dragPos stays null until the
            // first moveDrag.
            if (s.host.orientation == LinearLayout.HORIZONTAL) {
                s.dragOrigin = s.handleMain;
                s.dragPos = null;
            } else {
                s.dragOrigin = s.handleCross;
                s.dragPos = null;
            }

            
            s.dragging = true;
        }       
        
        return hit;
    }

    /**
     * moves the locates of the resize handles
     * 
     * @param e
     * @return
     */
    public boolean moveDrag(MotionEvent e) {
       
        TableResizeState s = this.state;
        
        // if the handle are moved, check whether the handle is dragged outside of the current cell boundary.
        if (s.dragging) {
            // Clamps the touch to the limits, upper bound first; with limits 150 and 300, x 320
            // gives 300, x 100 gives 150, and x 200 stays 200.
            if (s.host.orientation == LinearLayout.HORIZONTAL) {
                if (s.owner.rightLimit != null && e.getX() > s.owner.rightLimit) {
                    s.dragPos = s.owner.rightLimit;
                } else if (s.owner.leftLimit != null && e.getX() < s.owner.leftLimit) {
                    s.dragPos = s.owner.leftLimit;
                } else {
                    s.dragPos = e.getX();
                }
            // orientation is VERTICAL 
            } else {
                // Here rightLimit and leftLimit act as the lower and upper bounds on y.
                if(s.owner.rightLimit != null && e.getY() > s.owner.rightLimit) {
                    s.dragPos = s.owner.rightLimit;
                } else if (s.owner.leftLimit != null && e.getY() < s.owner.leftLimit) {
                    s.dragPos = s.owner.leftLimit;
                } else {
                    s.dragPos = e.getY();
                }
            }
        }

        // Always reports the event as handled, even when no drag is active.
        return true;
    }

    /**
     * ends the drag events
     * 
     * @return
     */
    public boolean endDrag(MotionEvent e) {
        
        TableResizeState s = this.state;
        // Clearing origin and position makes getDragDistance return 0 and drawHandle fall back to
        // the selection edge, so a caller needing the distance must read it before this call.
        s.dragging = false;
        s.dragPos = null;
        s.dragOrigin = null;
        
        return false;
    }

    /**
     * Draws the table resize handle
     * 
     * @param canvas
     * @param b
     * @param z
     */
    public void drawHandle(Canvas canvas, Rectangle b, float z) {
        
        TableResizeState s = this.state;
        
        if (s.host.selectedCellInfos != null) {
            canvas.save();

            RectF r = null;
            
            Rectangle2D selectionBounds = ShowTableUtils.getSelectionBounds(s.owner.selectedCellInfos);

            Float p;

            if (s.host.orientation == LinearLayout.HORIZONTAL) {
                float centerOffsetY = Math.round(selectionBounds.getHeight()*z) / 2.0f;
                centerOffsetY -= s.owner.handleHeight / 2.0f;   // center for the handle height
                
                // Calculate the zoom-applied value
                float y = Math.round(selectionBounds.getY() * z) + centerOffsetY;

                // The handle's x is the selection's right edge scaled by z, replaced by the drag
                // position during a drag so the handle follows the finger.
                p = (float) (selectionBounds.getX() + selectionBounds.getWidth()) * z;
                if (s.dragPos != null) {
                    p = s.dragPos;
                }
                
                // Recording where the handle is drawn lets startDrag hit-test it and take its drag
                // origin from the same spot.
                s.handleMain = p.floatValue();
                s.handleCross = y;

                r = new RectF();
                r.left = p - s.host.handleWidth/2;
                r.right = p + s.host.handleWidth/2;
                r.top = y;
                r.bottom = y + s.host.handleHeight;

                // Draw the line of the resize handle
                if (s.dragPos != null) {
                    // The guide line runs from the canvas top to the bottom of the current slide's
                    // view.
                    ShowEditorActivity activity = (ShowEditorActivity) s.context;
                    int h = activity.getSlideView(activity.getCore().currentSlide).getBottom();
                    canvas.drawLine(s.dragPos, 0, s.dragPos, h, s.owner.linePaint);
                }
            } else {
                
                // Calculate the zoom-applied value
                float x = Math.round(selectionBounds.getX() * z);
                float centerOffsetX = Math.round(selectionBounds.getWidth()*z)/2.0f;
                centerOffsetX -= s.owner.handleWidth / 2.0f;   // center for the handle width
                
                x += centerOffsetX;
                
                // In vertical orientation the handle moves along y: the selection's bottom edge
                // scaled by z, or the drag position.
                p = (float) (selectionBounds.getY() + selectionBounds.getHeight()) * z;
                
                if (s.dragPos != null) {
                    p = s.dragPos;
                }
                
                // Here the drag axis is y, so startDrag takes its origin from handleCross rather
                // than handleMain.
                s.handleMain = x;
                s.handleCross = p.floatValue();
                
                r = new RectF();
                float t = p.floatValue() - (s.host.handleHeight / 2);
                float right = x;
                
                r.left = right;
                r.right = right + s.host.handleWidth;
                r.top = t;
                r.bottom = p + s.host.handleHeight / 2;

                // Draw the line of the resize handle
                if (s.dragPos != null) {
                    ShowEditorActivity activity = (ShowEditorActivity) s.context;
                    int w = activity.getSlideView(activity.getCore().currentSlide).getRight();
                    canvas.drawLine(0, s.dragPos, w, s.dragPos, s.owner.linePaint);
                }
            }
            
            canvas.drawBitmap(s.bitmap, r.left, r.top, s.owner.paint);
            
            canvas.restore();
        }
    }

    /**
     * Gets the drag distance value
     * 
     * @return
     */
    public float getDragDistance() {
        
        float dist = 0;
        
        // Outside a drag, or before the first move sets dragPos, the distance is 0; an origin of
        // 200 and a position of 240 give 40 zoomed pixels.
        if (this.state.dragging) {
            TableResizeState s = this.state;
            if (s.dragPos != null && s.dragOrigin != null) {
                dist = s.dragPos.floatValue() - s.dragOrigin.floatValue();
            }
        }
        return dist;
    }
}
