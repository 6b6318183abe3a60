/*
 * Overlay view that selects and drags shapes through a gesture tracker. attach must run first: it
 * shows the view, builds a ShapeDragController for pane 0 laid out by the book viewport, and
 * creates an EditorGestureTracker that a CalcEditorTrackerView draws. handleTouch feeds touches to
 * the tracker, refreshes its target when the active pane changes, and enables tracker drawing
 * while tracking runs; onDraw paints the tracker only in that state. detach disables tracker
 * drawing, removes this view from the sheet overlay layout and fires a viewAppendSheetOverlayer
 * event.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.ShapeList;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ShapeDragController;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

public class FreezePaneTracker extends View {
	
	protected ShapeDragController dragController;
	protected CalcEditorTrackerView trackerView;
	private BookView bookView;
	/**
	 * Index of the pane seen at the last non-move touch. It starts at 0, so a first touch on pane
	 * 0 does not refresh the target.
	 */
	private int lastFrozenIndex;
	
	public EditorGestureTracker tracker;
	/**
	 * Mirrors whether the tracker view is enabled for drawing, so the enable and disable calls
	 * happen only on a change.
	 */
	private boolean drawTracker;
	
	public FreezePaneTracker(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	public final void attach() {
		setVisibility(View.VISIBLE);
		
		CalcEditorActivity context = (CalcEditorActivity) getContext();
		bookView = ((CalcEditorActivity)getContext()).getEditorBookViewForEdit();

		ViewportState viewport = bookView.viewModel;
		
		// set tracker
		trackerView = new CalcEditorTrackerView(getContext());
		
		// The drag controller always works on pane 0, whichever pane is active.
		EditorSheetView shapeView = (EditorSheetView) context.getEditorBookViewForEdit().getPane(0);
		dragController = new ShapeDragController(shapeView);
		
		// attach a viewport to the drag controller
		dragController.setLayout(viewport);
		int minLimitXY = (int) context.getResources().getDimension(R.dimen.object_control_handler_size);
		tracker = new EditorGestureTracker(context, dragController, minLimitXY);
		// The tracker is its own target-change listener and receives this view as its callback.
		tracker.mOnTargetChangeListener = tracker;
		tracker.setCallback(this);
		
		trackerView.setTracker(tracker);
	}
	
	public final void detach() {
		CalcEditorActivity context = (CalcEditorActivity) getContext();
		CalcSheetOverlayerLayout container = context.getSheetOverlayerLayout();
		
		trackerView.setEnableDrawTracker(false);
		
		container.removeView(this);
		
		// 공통 이벤트콜!
		CVMutableEvent event = CVMutableEvent.create(this, "viewAppendSheetOverlayer", null, false);
		context.fireEvent(event);
	}
	
	public void setShapeTarget(ShapeList target) {
		tracker.setTargetSilently(target);
    }
	
	public void setTarget(ShapeList target) {
        tracker.updateTracker(target);
    }
	
    public final IShape getTargetShape() {
         return (IShape) tracker.getTarget();
    }

	@Override
	protected void onDraw(Canvas canvas) {
		if (trackerView != null && this.drawTracker) {
			trackerView.draw(canvas);
		}
	}
	
	public final void refreshTarget() {
        tracker.refreshTrackers((ShapeList) tracker.getTarget());
    }

	public final boolean handleTouch(MotionEvent event, MotionEvent event2) {
		boolean ret = true;
		// Move events never refresh the target. Any other action on a pane other than the last one
		// refreshes it first, so the tracker matches the new pane.
		if (event.getAction() != MotionEvent.ACTION_MOVE
			&& this.lastFrozenIndex != bookView.getActivePane().getIndex()) {
			this.lastFrozenIndex = bookView.getActivePane().getIndex();
			refreshTarget();
		}
		
		ret = tracker.handleTouch(this, event, event2);
		// Drawing is enabled once tracking starts and disabled once it stops. The view is
		// invalidated after every touch either way.
		if (ret && tracker.isTracking()) {
			if (!drawTracker) {
				trackerView.setEnableDrawTracker(true);
				drawTracker = true;
			}
		} else if (!tracker.isTracking() && drawTracker) {
			drawTracker = false;
			trackerView.setEnableDrawTracker(false);
		}
		invalidate();
		return ret;
	}
	
	/**
	 * x and y are ignored; the position is always reset to (-1, -1).
	 */
	public final void resetPosition(float x, float y) {
		tracker.setPosition(-1, -1);
	}
	
	//context box!
	public void setMultiSelectionByContextMenu (boolean multiSelectionByContextMenu) {
	    // The context menu's multi-selection choice is stored as the tracker's drag mode.
	    tracker.dragMode = multiSelectionByContextMenu;
	}
}
