/*
 * Switches the running slide show to the laser toolbar: it hides the main controls and stops their
 * fade-out, enables touch on the slide view, shows the laser toolbar, sets the note controller's
 * pen style to 6, records toolbar depth 2 and hides the control buttons. A click within one second
 * of the controls' last recorded click is ignored.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.SlideShowToolbar;

public final class SlideShowLaserAction extends ShowAction {
    
    public SlideShowLaserAction(final ShowActivity activityParam, final int actionID) {
        super(activityParam, actionID);
    }
    @Override
    protected final void doIt(final ActionParams paramActionParams) {
        final ShowActivity activity = this.getShowActivity();
        final SlideShowControls slidePresentationControls = activity.getSlideShowControls();
        
        // The one-second debounce uses lastClickTime stored on SlideShowControls, which the next
        // and toolbar-depth actions also update; e.g. a click 400 ms after any of them returns at
        // once.
        if ((SystemClock.elapsedRealtime() - slidePresentationControls.lastClickTime) < 1000) {
			return;
		}
        // Recorded only after the check passes, so ignored clicks do not extend the wait.
        slidePresentationControls.lastClickTime = SystemClock.elapsedRealtime();
        
        slidePresentationControls.setVisibility(View.GONE);
        
        activity.removeTimeOutWithFadeOut();
        
        SlideShowView slideshowView = activity.getSlideShowView();
        slideshowView.enableTouch();
        
        final SlideShowToolbar controls = activity.getSlideShowLaserControls();
        // The pen button is tinted only when laserPenPreview exists.
        if(controls.laserPenPreview!=null)controls.laserPenButton.setColorFilter(activity.getResources().getColor(R.color.show_slide_show_toolbar_touch_color));
        
        controls.controls.setVisibility(View.VISIBLE);
        
        activity.setSlideShowLaserSPopupData(3, null);
        
        activity.getSlideShowController().getNoteController().setPenStyle(6);
        
        // toolbar depth 2 is the laser toolbar
        activity.getModeHandler().currentSlideToolbarDepth = 2;
        activity.setSlideShowControlButtonVisibility(View.GONE);
    }
}
