/*
 * Leaves slideshow mode. It sets the notepad pen back to style 4 and clears the pen button tint,
 * the same reset ToggleScreenDimAction uses. It then calls removeTimeOutWithFadeOut, ends
 * slideshow mode and returns the base class result.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;

public final class StopSlideshowAction extends ShowAction {

    /**
     * Constructor - Initializes action instance
     * 
     * @param activity
     * @param actionID
     */
    public StopSlideshowAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams actionParams) {
        final ShowActivity activity = this.getShowActivity();

        // Set back to default mode.
        NotepadController controller = activity.getSlideShowController()
                .getNoteController();
        controller.selectPenStyle(4);
        activity.getSlideShowControls().penButton.clearColorFilter();
        activity.removeTimeOutWithFadeOut();
        activity.endSlideShowMode();

        // Delegates to the base handler so that its work and return value still apply.
        return super.handleWithoutIntent(actionParams);
    }
}
