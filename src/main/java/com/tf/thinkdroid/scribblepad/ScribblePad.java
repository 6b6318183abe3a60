/*
 * Scroll-view shape container that keeps a shape list, a pen and a selection tracker, and passes
 * mode changes to its touch listener. The colour setters apply a colour to the tracker's selected
 * shape, if any, and to the pen, then redraw. Hit testing returns the topmost shape whose bounds
 * contain the point.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.RectF;

import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.track.HandleTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ScribblePad extends TFScrollView implements ShapeContainer {
	
	// //////////////////////////////////////////////////////////////////////////
	// 멤버필드
	// //////////////////////////////////////////////////////////////////////////
	ScribbleShape pen;
	List shapes;
	HandleTracker tracker;
	private ScribbleTouchListener mode;
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(pendingLayout) {
			pendingLayout = false;
		}
	}


	public void setMode(int mode) {
		this.mode.setMode(mode);
	}


	public void setFillColorToSelectedShapes(Integer color) {// @formatter:off
		List shapes = getSelectedShapeList();
		Iterator iter = shapes.iterator();

		while(iter.hasNext()) ((ScribbleShape) iter.next()).fillColor = color;
		// The pen is updated too, so later strokes use the new fill colour, not only the
		// selection.
		pen.fillColor = color;

		invalidate();
	} // @formatter:on

	public void setLineColorToSelectedShapes(Integer color) {// @formatter:off
		List shapes = getSelectedShapeList();
		Iterator iter = shapes.iterator();

		while(iter.hasNext()) ((ScribbleShape) iter.next()).strokeColor = color;
		pen.strokeColor = color;

		invalidate();
	} // @formatter:on

	/**
	 * Wraps the tracker's single target in a list, giving an empty list when nothing is selected.
	 */
	private List getSelectedShapeList() {
		ArrayList result = new ArrayList(1); // @formatter:off
		ScribbleShape selectedShape = getSelectedShape();
		if(selectedShape != null) result.add(selectedShape);
		return result;
	} // @formatter:on

	ScribbleShape getSelectedShape() {
		return (ScribbleShape) tracker.getTarget();
	}


	@Override
	public ScribbleShape findShapeByCoordination(float x, float y) { // @formatter:off
		int shapeSize = shapes.size();
		if(shapeSize > 0) {
			RectF boundRect = new RectF();
			ScribbleShape shape = null;

			// Searching from the end finds the shape drawn last, so overlapping shapes resolve to
			// the visible one; unlike the attachable pad there is no margin for thin shapes.
			for(int i = shapeSize -1; i >= 0; i--) {
				shape = (ScribbleShape) shapes.get(i);
				shape.computeBounds(boundRect, true);
				if(boundRect.contains(x, y)) return shape;
			}
		}
		return null;
	} // @formatter:on


	// //////////////////////////////////////////////////////////////////////////
	// 생성
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * 기본생성자
	 */
	protected ScribblePad() {
		super(null);
	}
}
