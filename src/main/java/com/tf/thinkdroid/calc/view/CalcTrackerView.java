/*
 * Declares an abstract TrackerView for a sheet pane. Subclasses decide what setShapeBoundsAdapter
 * builds from the ShapeController it is given, and the constructor only passes the context on to
 * TrackerView.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;

import com.tf.thinkdroid.common.widget.track.ShapeController;
import com.tf.thinkdroid.common.widget.track.TrackerView;

/**
 * The holder of a sheet pane's shape tracker: handed the pane's shape handler, it makes the
 * tracker that selects, moves, resizes and turns the pane's shapes.
 */
public abstract class CalcTrackerView extends TrackerView {

	public CalcTrackerView(Context context) {
		super(context);
	}

	/** Makes the tracker for the shapes the handler finds and changes; none for null. */
	public abstract void setShapeBoundsAdapter(ShapeController shapeBoundsAdapter);
}
