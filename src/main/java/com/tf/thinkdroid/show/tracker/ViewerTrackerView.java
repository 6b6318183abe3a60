/*
 * Draws the selection frame for the viewer's selected shape and accepts a target only when the
 * current slide is loaded in the session. The frame is widened to at least one handle diameter and
 * rotated about its centre by the tracker rotation. It is drawn in the text style during text
 * selection or search, and in the shape style otherwise.
 */
package com.tf.thinkdroid.show.tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.widget.track.HandleTracker;
import com.tf.thinkdroid.common.widget.track.TrackerAdapter;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.ShowViewerActivity;
import com.tf.thinkdroid.show.doc.ShowDocSession;

public final class ViewerTrackerView extends HandleTracker {
    
    protected Context context;

    @Override
    public final void setTarget(Object obj) {
        IShape target = (IShape) obj;
        // only set the target once the current slide has been loaded
        ShowViewerActivity viewerActivity = (ShowViewerActivity) context;
        ShowDocSession session = viewerActivity.getCore().getDocumentHolder().session;
        int slideIndex = viewerActivity.getCore().currentSlide;
        // With no session, or with the slide not yet loaded, the call is ignored and the previous
        // target remains.
        if (session != null && session.isSlideLoaded(slideIndex)) {
            super.setTarget(target);
        }
    }
    
    public ViewerTrackerView(Context context, TrackerAdapter adapter) {
        super(context, adapter);
        this.context = context;
    }

    @Override
    public final void draw(Canvas canvas) {
        IShape obj = (IShape) getTarget();
        if(obj != null) {
            // adjust the size in order that handles are not out of the detection bounds
            RectF bounds = getTrackerBounds();
            float left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;
            float diameter = 2 * handleRadius;
            float widthDiff = right - left - diameter;
            // A frame narrower than one handle diameter is widened on both sides to exactly that
            // diameter, keeping its centre.
            if(widthDiff < 0) {
                left += widthDiff * 0.5f;
                right -= widthDiff * 0.5f;
            }
            
            float heightDiff = bottom - top - diameter;
            // Same vertically. For example, a 6-pixel-high frame with handleRadius 8 has
            // heightDiff -10, so top moves up 5 and bottom moves down 5.
            if(heightDiff < 0) {
                bottom -= heightDiff * 0.5f;
                top += heightDiff * 0.5f;
            }
            
            //start drawing
            float dx = (right - left)*0.5f + left;
            float dy = (bottom - top)*0.5f + top;
            // Rotation is applied about the frame centre between save and restore, so it does not
            // carry over to later drawing.
            canvas.save();
            canvas.rotate(getTrackerRotation(),  dx, dy);

            // The shape style is used when the context is null; a context that is not a
            // ShowViewerActivity fails the cast before this check.
            boolean onTextMode = false;
            ShowViewerActivity showViewerActivity = (ShowViewerActivity) context;
            if(showViewerActivity != null){
                ShowViewController showModeHandler = showViewerActivity.getModeHandler();
                onTextMode = showModeHandler.isTextSelectMode() || showModeHandler.isSearchMode();
            }

            if (onTextMode) {
                ActivityHelper.drawTextTracker(canvas,  (int) left, (int) top, (int) right, (int) bottom);
            } else {
                ActivityHelper.drawShapeTracker(canvas, (int) left, (int) top, (int) right, (int) bottom);
            }
            canvas.restore();
        }
    }
}
