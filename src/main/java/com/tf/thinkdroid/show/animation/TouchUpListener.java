/*
 * Queues the shape's media for loading when a touch ends, but only while the note controller's
 * touch handler mode is non-zero. onTouch returns true in all cases, so every touch event is
 * consumed and the view gets none of them.
 */
package com.tf.thinkdroid.show.animation;

import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.ShowActivity;

final class TouchUpListener implements View.OnTouchListener {
    final SlideShowMediaController owner;
    private ShowActivity activity;
    private IShape      	shape;
    
    public TouchUpListener(SlideShowMediaController owner, ShowActivity activity, IShape shape) {
    	this.owner = owner;
        this.activity = activity;
        this.shape = shape;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (activity.getSlideShowController().getNoteController().touchHandler.mode != 0) {
            switch(event.getAction()){

                case MotionEvent.ACTION_UP:
                	owner.enqueueLoad(shape);
                break;
            }
        }
        return true;
    }
}
