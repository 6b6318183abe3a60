/*
 * Toggles the slideshow notepad in doIt. From touch mode 4 it tints the pen button, switches to
 * touch mode 6 and marks the slideshow view for redraw. From any other mode it clears the tint and
 * selects pen style 4, the same reset StopSlideshowAction applies.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class ToggleScreenDimAction extends ShowAction {

    public ToggleScreenDimAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final void doIt(ActionParams actionPram) {
        final ShowActivity activity = this.getShowActivity();
        NotepadController controller = activity.getSlideShowController().getNoteController();
        SlideShowControls controls = activity.getSlideShowControls();
        if (controller.touchHandler.mode == 4) {
            controls.penButton.setColorFilter(0xff41bddc);
            controller.setTouchMode(6);
            activity.getSlideShowView().setRenderDirty(true);
        } else {
            controls.penButton.clearColorFilter();
            controller.selectPenStyle(4);
        }
    }
}
