/*
 * Switches the slide-show screen from the laser controls back to the regular controls and restarts
 * their fade timeout. It also disables touch on the slide-show view, clears the laser popup flag,
 * selects pen style 4 on the note controller and resets the slide toolbar depth to 0.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class SlideShowRestoreAction extends ShowAction {

    public SlideShowRestoreAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }

    @Override
    protected final void doIt(ActionParams provider) {
            final ShowActivity activity = getShowActivity();
            // Hide the laser control.
            activity.getSlideShowLaserControls().controls.setVisibility(View.GONE);

            activity.getSlideShowControls().setVisibility(View.VISIBLE);

            activity.restartTimeOutWithFadeOut();

            activity.getSlideShowView().disableTouch();
            activity.getModeHandler().isSlideShowLaserSPopupShown = false;
            activity.getSlideShowController().getNoteController().selectPenStyle(4);
            activity.getModeHandler().currentSlideToolbarDepth = 0;
    }
}
