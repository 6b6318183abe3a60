/*
 * Shape selection tracker for the slide viewer that draws the frame around the selected shape and
 * routes touch gestures. A target is accepted only while the current slide is loaded in the
 * document session. Taps and long presses pick or clear the target and drive the activity's action
 * mode, while pinch, fling and double tap go to the activity's input handler. A long press on a
 * shape holding plain text also maps the touch point into the shape's unrotated frame and starts
 * text selection, inside groups and table cells too.
 */
package com.tf.thinkdroid.show.tracker;

import java.awt.Point;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.widget.track.HandleTracker;
import com.tf.thinkdroid.show.ShowActionModeCallback;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.ShowViewerActivity;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.TouchListener;
import com.tf.thinkdroid.show.widget.adapter.SlideShapeTracker;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public final class SlideGestureTracker extends HandleTracker implements TouchListener {
    
    /**
     * The hosting viewer activity context
     */
    protected Context context;
    
    /**
     * the slide view
     */
    protected SlideView slideView;
    
    /**
     * Created on first use by getActionModeCallback and reused for every action mode started from
     * a long press afterwards.
     */
    protected ActionMode.Callback actionModeCallback = null;

    /**
     * Every generic target assignment is routed through setSlideTarget so the slide-loaded check
     * applies; a non-IShape argument fails the cast.
     */
    @Override
    public final void setTarget(Object obj) {
        IShape shape = (IShape) obj;
        setSlideTarget(shape);
    }
    
    /**
     * A null shape keeps the current target and only requests a redraw; otherwise the base class
     * refreshes the tracker from the shape.
     */
    @Override
    public final void updateTracker(Object obj) {
        IShape shape = (IShape) obj;
        if(shape != null) {
            super.updateTracker(shape);
        } else {
            invalidateSelf();
        }
    }
    
    public SlideGestureTracker(Context context, SlideShapeTracker adapter, int handleLength, SlideView slideView) {
        super(context, adapter, handleLength);
        this.context = context;
        this.slideView = slideView;
    }
    
    @Override
    public final void draw(Canvas canvas) {
        IShape obj = (IShape) getTarget();
        
        if(obj != null) {
            // adjust the size in order that handles are not out of the detection bounds
            RectF bounds = getTrackerBounds();
            float left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;
            float diameter = 2 * handleRadius;
            // When the frame is narrower than one handle diameter, each side is pushed out by half
            // the shortfall, so the frame stays centred and becomes exactly one diameter wide. For
            // example, width 10 with handleRadius 12 gives diameter 24 and widthDiff -14, so left
            // moves 7 left and right moves 7 right.
            float widthDiff = right - left - diameter;
            if(widthDiff < 0) {
                left += widthDiff * 0.5f;
                right -= widthDiff * 0.5f;
            }
            
            float heightDiff = bottom - top - diameter;
            // Same widening vertically: heightDiff is negative, so subtracting it from bottom and
            // adding it to top moves both edges outward.
            if(heightDiff < 0) {
                bottom -= heightDiff * 0.5f;
                top += heightDiff * 0.5f;
            }
            
            //start drawing
            float dx = (right - left)*0.5f + left;
            float dy = (bottom - top)*0.5f + top;
            // The frame is rotated about its own centre by the tracker rotation; save and restore
            // keep that rotation from affecting later drawing on this canvas.
            canvas.save();
            canvas.rotate(getTrackerRotation(),  dx, dy);
            ShowViewController showModeHandler = ((ShowViewerActivity) context).getModeHandler();
            // Text selection and search modes use the text tracker style; every other mode uses
            // the shape tracker style.
            boolean onTextMode = showModeHandler.isTextSelectMode() || showModeHandler.isSearchMode();
            if (onTextMode) {
                ActivityHelper.drawTextTracker(canvas, (int) left, (int) top, (int) right, (int) bottom);
            } else {
                ActivityHelper.drawShapeTracker(canvas, (int) left, (int) top, (int) right, (int) bottom);
            }
            canvas.restore();
            
        }
    }
    
    /**
	 * Attach a shape to the Slide tracker
	 * 
	 * @param obj
	 */
	public final void setSlideTarget(IShape obj) {
	    ShowViewerActivity activity = (ShowViewerActivity) context;
	    
		ShowDocSession session = activity.getCore().getDocumentHolder().session;
		int slideIndex = activity.getCore().currentSlide;
		// With no session, or with the current slide not yet loaded, the shape is ignored and the
		// previous target stays in place.
		if (session != null && session.isSlideLoaded(slideIndex)) {
			super.setTarget(obj);
		}
	}
	//------------------------------------------------------------------------
	// Gesture callbacks
	//------------------------------------------------------------------------
	@Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distX, float distY) {
        // Lets the screen scroller intercept touch events again so the drag can reach it; the
        // scroll is always reported as consumed.
        ShowScrollView scroller= (ShowScrollView)((ShowViewerActivity) context).findViewById(R.id.show_ui_screen_scroller);
        if(scroller != null) {
            scroller.requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }
	
    @Override
    public final boolean onUp(MotionEvent event) {
        // In MODE_NONE no handle is being dragged, so the up event is not consumed.
        if (mode == MODE_NONE) return false;
        // While a handle mode is active, the base class finishes the drag.
        return super.onUp(event);
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Same as onScroll: every down event re-enables interception by the scroller and is
        // reported as consumed.
        ShowScrollView scroller= (ShowScrollView)((ShowViewerActivity) context).findViewById(R.id.show_ui_screen_scroller);
        if(scroller != null) {
            scroller.requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

	@Override
    public final boolean onSingleTapUp(MotionEvent event) {
		// Only a tap made while no handle is dragged, and only in select mode, changes the
		// selection. The target is re-picked at the tap point; an empty hit ends the action mode,
		// and a hit hides the text items and leaves text selection.
		if (this.getMode() == MODE_NONE) {
			if (((ShowViewerActivity) context).getModeHandler().isSelectMode()) {
				this.setTarget(event.getX(), event.getY());
				this.setMode(MODE_NONE, event);
				if (this.getTarget() == null) {
					((ShowViewerActivity) context).endActionMode();
				} else {
					((ShowViewerActivity) context).updateActionModeVisible(false);
					((ShowViewerActivity) context).getModeHandler().stopTextSelectMode();
				}
			}
		}
		return super.onSingleTapUp(event);
	}
	
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        ((ShowViewerActivity) context).fullScreener.toggle();
        // Every confirmed single tap toggles full-screen display before the base class sees it.
        return super.onSingleTapConfirmed(event);
    }
    
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // Double tap and pinch begin and end go unchanged to the activity's input handler.
        return ((ShowViewerActivity)context).getInputHandler().onDoubleTap(event);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return ((ShowViewerActivity)context).getInputHandler().onScaleBegin(detector);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        boolean ret = false;
        // Span changes of 1 pixel or less are ignored and return false, so a span going from 200
        // to 200.8 does nothing. A larger change cancels any handle drag before the input handler
        // scales.
        if(Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 1) {
            this.setMode(MODE_NONE,null);
            ret = ((ShowViewerActivity)context).getInputHandler().onScale(detector);
        }
        return ret;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        ((ShowViewerActivity)context).getInputHandler().onScaleEnd(detector);
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float vX, float vY) {
        // Flings reach the input handler only when no handle is being dragged, but are reported as
        // consumed either way.
        if(mode == MODE_NONE) {
            ((ShowViewerActivity)context).getInputHandler().onFling(event1, event2, vX, vY);
        }
        return true;
    }

    /**
     * Gets an view activity.
     * @return {@link ShowViewerActivity} instance.
     */
    protected final ShowViewerActivity getViewerActivity() {
        return (ShowViewerActivity) context;
    }
    
	
    @Override
    public final boolean onTouchEnd(MotionEvent event) {
        // The TouchListener hooks accept every touch start and never consume the touch end.
        return false;
    }

    @Override
    public final boolean onTouchStart(MotionEvent event) {
        return true;
    }
	
    @Override
    public final void onLongPress(MotionEvent event) {
        ShowViewController showModeHandler = ((ShowViewerActivity) context).getModeHandler();
        
        // A long press does nothing in search or free-draw mode.
        if (showModeHandler.searchMode || showModeHandler.isFreeDrawMode()) {
            return;
        }

        // Also returns early, without selecting, when DeviceUtil.isEjanDevice is true and the
        // platform is older than Lollipop.
        if (DeviceUtil.isEjanDevice(getViewerActivity()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // In select mode the target is re-picked at the press point. Otherwise a shape found by
        // the adapter turns on select mode and becomes the target through the slide-loaded check.
        if (showModeHandler.isSelectMode()) {
            this.setTarget(event.getX(), event.getY());
            this.setMode(MODE_NONE, event);
        } else {
            IShape shapeObj = (IShape) adapter.findShapeAt(event.getX(), event.getY());
            if (shapeObj != null) {
                 showModeHandler.setSelectMode(true);
                 this.setSlideTarget(shapeObj);
                 this.setMode(MODE_NONE, event);
            }
        }

        // Target is whatever the steps above left selected; it is unchanged if setSlideTarget
        // declined the new shape.
        IShape target = (IShape) this.getTarget();

        if(target != null) {
            // Text selection starts only outside slide show mode. shapeRect is a scratch
            // rectangle: every getShapeRectWithPadding call below overwrites it with padded screen
            // bounds.
            if (!showModeHandler.isSlideShowMode()) {
            	boolean hasPlaceholder = PlaceholderUtil.isPlaceholder(target);
            	RectF shapeRect = new RectF();
                Point2D startPoint = new Point2D.Double((int) event.getX(), (int) event.getY());
                Point2D transformPoint = new Point2D.Double();
                IShape selectedShape = null;
                ShowShapeUtils.getShapeRectWithPadding(context, target, shapeRect, slideView.scale, 10.0F, 10.0F);
                if (target instanceof GroupShape) {
                    // The group's children come from ShapeUtils.flattenShapesOpt and are walked
                    // from the last index to the first, stopping at the first child that is hit.
                    ShapeList childList = ShapeUtils.flattenShapesOpt(((GroupShape)target).getChildren(), true);
                    int size = childList.getShapeCount();
                    if (size > 0) {
                        HashMap textBoundsList = getViewerActivity().textBoundsList;
                        for (int index = size-1; index >= 0; --index) {
                            IShape child = childList.getShape(index);
                            ShowShapeUtils.getShapeRectWithPadding(context, child, shapeRect, slideView.scale, 10.0F, 10.0F);
                            Rectangle2D childRect = new Rectangle2D.Float(shapeRect.left, shapeRect.top, shapeRect.right - shapeRect.left, shapeRect.bottom - shapeRect.top);
                            // Maps the press point into the child's unrotated frame by rotating it
                            // by minus the child's angle about the child's centre. For example, a
                            // child at 30 degrees turns the point by -30 degrees.
                            AffineTransform tranForm = AffineTransform.getRotateInstance(Math.toRadians(-(child.getRotation())), childRect.getCenterX(), childRect.getCenterY());
                            IShape childContainer = child;
                            // combine the rotation transforms of all enclosing groups
                            while(childContainer.getContainer() instanceof GroupShape) {
                                childContainer = (IShape) childContainer.getContainer();
                                ShowShapeUtils.getShapeRectWithPadding(context, childContainer, shapeRect, slideView.scale, 10.0F, 10.0F);
                                Rectangle2D groupRect = new Rectangle2D.Float(shapeRect.left, shapeRect.top, shapeRect.right - shapeRect.left, shapeRect.bottom - shapeRect.top);
                                AffineTransform groupMatrix = AffineTransform.getRotateInstance(Math.toRadians(-(childContainer.getRotation())), groupRect.getCenterX(), groupRect.getCenterY());
                                // Each enclosing group's inverse rotation about its own centre is
                                // concatenated on the right. When applied, the outermost group's
                                // rotation is undone first and the child's own rotation last.
                                tranForm.concatenate(groupMatrix);
                            }
                            
                            tranForm.transform(startPoint, transformPoint);

                            // A transformed point inside the child's padded bounds selects that
                            // child.
                            if (childRect.contains(transformPoint.getX(), transformPoint.getY())) {
                                selectedShape = child;
                                break;
                            }
                            
                            // Otherwise, a child with stored text bounds is tested again, against
                            // the rectangle that ShowUtils.layoutSlideRect leaves in childRect
                            // from those bounds. shapeRect is refilled first because the group
                            // walk overwrote it.
                            if (textBoundsList.containsKey(child.getShapeID())) {
                                ShowShapeUtils.getShapeRectWithPadding(context, child, shapeRect, slideView.scale, 10.0F, 10.0F);
                                RectF textRectF = (RectF) textBoundsList.get(child.getShapeID());
                                ShowUtils.layoutSlideRect(this.slideView, shapeRect, textRectF, childRect);
                                if (childRect.getBounds().contains(transformPoint.getX(), transformPoint.getY())) {
                                    selectedShape = child;
                                    break;
                                }
                            }
                        }
                    }
                    // Group text selection starts only for a hit child with plain text that is
                    // neither a table nor a hosted control, and only when the group itself is not
                    // a placeholder.
                    if (selectedShape != null && ShapeUtil.containsPlainShape(selectedShape) && !(selectedShape instanceof ShowTableShape) && !hasPlaceholder && !(selectedShape instanceof CVHostControlShape)) {
                        DefaultStyledDocument doc = DocumentTextUtils.getDocument(selectedShape);
                        // In text-bounds selection the unrotated point, moved one pixel up and
                        // left, is passed; otherwise the raw press point is passed.
                        if (showModeHandler.isTextBoundsSelect) {
                            showModeHandler.startGroupTextSelectMode(doc, new Point((int) transformPoint.getX() - 1, (int) transformPoint.getY() - 1), target, selectedShape);
                        } else {
                            showModeHandler.startGroupTextSelectMode(doc, new Point((int) event.getX(), (int) event.getY()), target, selectedShape);
                        }
                    }
                } else if (!(target instanceof CVHostControlShape)) {
                	// For a single shape, plain text that is neither a table nor a placeholder
                	// starts text selection at the press point mapped into the shape's unrotated
                	// frame.
                	if (ShapeUtil.containsPlainShape(target) && !(target instanceof ShowTableShape) && !hasPlaceholder) {
                		if(target.getRotation() != 0d) {
                			Rectangle2D shapeRectF = new Rectangle2D.Float(shapeRect.left, shapeRect.top, shapeRect.right - shapeRect.left, shapeRect.bottom - shapeRect.top);
                			AffineTransform transForm = AffineTransform.getRotateInstance(Math.toRadians(-(target.getRotation())), shapeRectF.getCenterX(), shapeRectF.getCenterY());
                			transForm.transform(startPoint, transformPoint);
                		} else {
                		    // With no rotation, the press point is used unchanged.
                		    transformPoint = startPoint;
                		}
                		showModeHandler.startTextSelectMode(DocumentTextUtils.getDocument(target), null,  new Point((int) transformPoint.getX(), (int) transformPoint.getY()), false);
					} else if (target instanceof ShowTableShape) {
                        final ShowTableShape table = (ShowTableShape) target;
                        float x = event.getX();
                        float y = event.getY();
                        
                        // The table's grid is laid out afresh, then the cell under the raw press
                        // point is looked up at the slide view scale.
                        TableLayout2 tableLayout = new TableLayout2();
                        tableLayout.layoutTable((ShowActivity) context, table);
                                
                        CellInfo cellInfo = tableLayout.findCellAt(table, slideView.scale, x, y);
                        if (cellInfo != null) {
                        
                            TableCell selectedCell = cellInfo.selectedCell;
                            if (selectedCell != null) {
                        
                                DefaultStyledDocument doc = selectedCell.getTextBody().doc;
                    
                                // Empty cells do not start text selection. A non-empty cell's
                                // document is bound to the table, and a table with no text
                                // document gets a client textbox wrapping that cell's document.
                                if (doc.getLength() != 0) {
                                    doc.setShapeObject(table);
                        
                                    if (ShapeTextUtils.getTextDocument(table) == null) {
                                        TableCell cell = cellInfo.selectedCell;
                                        if (cell != null) {
                                            DefaultStyledDocument cellDoc = cell.getTextBody().doc;
                                            table.setClientTextbox(new ShowClientTextbox(cellDoc));
                                        }
                                    }
                                            
                                    ShowViewController viewerModeHandler = ((ShowViewerActivity) context).getModeHandler();
                        
                                    // Any running text selection is stopped first, so selection
                                    // restarts in the newly picked cell.
                                    if (viewerModeHandler.isTextSelectMode()) {
                                        viewerModeHandler.stopTextSelectMode();
                                    }
                        
                                    viewerModeHandler.startTextSelectMode(doc, null, new Point((int) event.getX(), (int) event.getY()), false);

                                }
                            }
                        }
                    }
				}
            }
            

            // Reset the tracker when text bounds selection did not start text selection
            if (!showModeHandler.isTextSelectMode() && showModeHandler.isTextBoundsSelect) {
                this.resetTracker();
                ((ShowViewerActivity) context).endActionMode();
            }

            // With a target still selected, an action mode is posted to start later if none
            // exists; the posted task reads text-select mode when it runs to set item visibility.
            // An existing action mode only has its items updated when isTextModeChanged reports a
            // change.
            if (this.getTarget() != null) {
                final boolean textSelectMode = showModeHandler.isTextSelectMode();
                if(((ShowViewerActivity) context).actionMode == null){
                    ((ShowViewerActivity) context).post(new Runnable() {
                        
                        @Override
                        public final void run() {
                            getViewerActivity().actionMode = getViewerActivity().startActionMode(getActionModeCallback());
                            getViewerActivity().updateActionModeVisible(showModeHandler.isTextSelectMode());
                            getViewerActivity().updateTouchSpanItemState();
                        }
                    });
                }else{
                    if(((ShowViewerActivity) context).isTextModeChanged(textSelectMode)){
                        ((ShowViewerActivity) context).updateActionModeVisible(textSelectMode);
                    }
                }
            } else {
                // Losing the target leaves select mode and ends the action mode.
                showModeHandler.setSelectMode(false);
                ((ShowViewerActivity) context).endActionMode();
            }
        } else {
            ((ShowViewerActivity) context).endActionMode();
        }

        // The base class receives every long press that passes the early returns above, after the
        // selection changes made here.
        super.onLongPress(event);
    }
    
    
    /**
     * Creates one ShowActionModeCallback bound to the viewer activity on the first call and
     * returns that same instance afterwards.
     */
    protected final ActionMode.Callback getActionModeCallback(){
        if(actionModeCallback == null){
            actionModeCallback = new ShowActionModeCallback((ShowViewerActivity)context);
        }
        return actionModeCallback;
    }
}
