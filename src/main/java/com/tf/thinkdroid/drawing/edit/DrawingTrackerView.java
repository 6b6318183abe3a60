/*
 * Hosts a handle tracker that lets the user adjust one shape or a shape list on screen.
 * setShapeBoundsAdapter builds the tracker around an adapter and listener, or removes it when
 * given null. The target setters then point that tracker at what to edit. Until an adapter has
 * been set, the target setters do nothing, so setShapeBoundsAdapter must come first.
 */
package com.tf.thinkdroid.drawing.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.widget.track.HandleTracker;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;
import com.tf.thinkdroid.common.widget.track.TrackerView;

/**
 * 쉐입의 변경을 추적하여 화면에 그려줌.
 */
public class DrawingTrackerView extends TrackerView {

    public DrawingTrackerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public DrawingTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingTrackerView(Context context) {
        super(context);
    }

    /**
     * 쉐입을 조절할 트래커를 설정한다. adapter가 null이면 트래커를 없앤다.
     */
    public void setShapeBoundsAdapter(ShapeRotationAdapter adapter, OnTargetChangeListener listener) {
    	if (adapter != null) {
			// The third argument is 5% of the display dpi, truncated to an int: at 160 dpi it is
			// 8, at 240 dpi it is 12.
			HandleTracker tracker = new HandleTracker(getContext(), adapter, (int) (AppDisplayConfig.dpi * 0.05f));
			// The listener goes straight into the tracker's field before setTracker, so it is in
			// place before the view uses the tracker.
			tracker.mOnTargetChangeListener = listener;
			setTracker(tracker);
    	} else {
    		setTracker(null);
    	}
    }
    
    /**
	 * 트래커로 조절할 쉐입을 설정한다.
	 */
    public void setTargetShape(IShape shape) {
    	if (tracker != null) {
    		tracker.setTarget(shape);
    	}
    }

	public void setTargetShapes(ShapeList shapeList) {
	    if (tracker != null) {
	        tracker.setTarget(shapeList);
	    }
	}
	
}
