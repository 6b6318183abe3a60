/*
 * Handles OK and Cancel in the slideshow start dialog: OK moves to the chosen start slide and
 * enters slideshow mode, and Cancel dismisses the dialog.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

final class SlideshowDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final SlideshowAction outer;
	final ShowActivity activity;
    
    SlideshowDialogClickListener(SlideshowAction slideshowaction, ShowActivity showactivity) {
        outer = slideshowaction;

        activity = showactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int resid) {
        // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
        if (resid == -1) {
            RadioGroup radiogroup = (RadioGroup) ((AlertDialog)dialoginterface)
                    .findViewById(R.id.show_ui_slide_slideshow_dialog_radiobutton_group);
            View view = ((AlertDialog) dialoginterface)
                    .findViewById(radiogroup.getCheckedRadioButtonId());
            // Index 0 in the radio group is from-beginning. If nothing is checked, the id is -1,
            // no view is found, indexOfChild returns -1, and the show starts from the current
            // slide.
            if (radiogroup.indexOfChild(view) == 0) {
                activity.getCore().setCurrentSlideInternal(
                        0, false, false, true, false);
            } else {
                // Outside read-only flow mode the current slide is left unchanged; in that mode
                // the slide index is taken from the flow view.
                if (activity.getFlowModeManager().readOnly) {
                    int slideIndex = ((FlowSlideView) activity.findViewById(R.id.show_ui_flow)).getCurrentSlideIndex();
                    activity.getCore().setCurrentSlideInternal(
                            slideIndex, false, false, true, false);
                }
            }
            activity.startSlideShowMode();
        } else if (resid == -2) {
            dialoginterface.dismiss();
        }
    }
}
