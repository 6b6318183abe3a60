/*
 * A timeout task for the slide-show controls: it keeps them visible while they have focus, and
 * otherwise hides them and shows the control button.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.notepad.InkToolbar;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import android.view.View;

final class ShowActivity$5 implements Runnable {
    final ShowActivity activity;
    
    ShowActivity$5(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void run() {
        SlideShowControls slideshowcontrols = activity.getSlideShowControls();
        if(slideshowcontrols != null) {
            // A focused control bar restarts the fade-out timer instead of being hidden.
            if(slideshowcontrols.hasFocus()) {
                activity.restartTimeOutWithFadeOut();
            } else if(activity.slideShowController.getSlideShowView() != null) {
                InkToolbar inktoolbar = activity.getSlideShowInkControls();
                // The controls are hidden only when the ink toolbar exists but is not visible and
                // a menu button exists; an open ink toolbar keeps them on screen.
                if(inktoolbar != null && !inktoolbar.isVisible() && activity.getSlideShowMenuButton() != null) {
                    activity.setSlideShowControlButtonVisibility(0);
                    slideshowcontrols.setVisibility(View.GONE);
                }
            }
        }
    }
}
