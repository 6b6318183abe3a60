/*
 * Tracker view for the calc editor whose tracker drawing can be switched off: while disabled, draw
 * skips the superclass, and setEnableDrawTracker also clears or restores a colour filter on the
 * tracker and repaints. setShapeBoundsAdapter installs a ShapeSelectionTracker sized by the handle
 * dimension, or removes the tracker when given null.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.CalcTrackerView;
import com.tf.thinkdroid.common.widget.track.ShapeController;

public class CalcEditorTrackerView extends CalcTrackerView {
  /**
   * Read by draw on every frame; change it through setEnableDrawTracker so the colour filter stays
   * in step.
   */
  public boolean drawTrackerEnabled = true;

  public CalcEditorTrackerView(Context context) {
    super(context);
  }

  @Override
  public void draw(Canvas canvas) {
    if (drawTrackerEnabled) {
      super.draw(canvas);
    }
  }

  public void setEnableDrawTracker(boolean enabled) {
    if (drawTrackerEnabled != enabled) {
      drawTrackerEnabled = enabled;
      if (drawTrackerEnabled) {
        // Enable drawing tracker
        tracker.clearColorFilter();
      }
      else {
        // Disable drawing tracker
        tracker.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      }
      invalidate();
    }
  }

  @Override
  public void setShapeBoundsAdapter(ShapeController shapeBoundsAdapter) {
    // Configure the tracker here
    if (shapeBoundsAdapter != null) {
      Context context = getContext();
      int handleSize = (int) context.getResources().getDimension(
          R.dimen.object_control_handler_size);

      ShapeSelectionTracker tracker = new ShapeSelectionTracker(
          (CalcEditorActivity) context, shapeBoundsAdapter, handleSize);
      // The tracker is registered as its own target change listener.
      tracker.mOnTargetChangeListener = tracker;
      setTracker(tracker);
    }
    else {
      setTracker(null);
    }
  }

}
