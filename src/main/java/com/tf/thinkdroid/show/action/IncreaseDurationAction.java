/*
 * Handles one press of the button that lengthens the slide transition duration. It reads the
 * seconds shown by the duration item and steps them up by half a second, capped at 59.5. It writes
 * the result to the transition menu and the popup depth content, then updates the step-button
 * states and the transition gallery.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.widget.SlideTransitionGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

public final class IncreaseDurationAction extends ShowAction {

	public IncreaseDurationAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		ShowSpopupMenu spopup = activity.getSpopupView();
		
        DepthContent depthContent = spopup.contentManager.getDepthContent(
            spopup.activity.popupIds[17]);
        
        float second = Float.parseFloat(
        		((NumberGalleryItem) spopup.slideTransitionMenu.getItemByActionId(R.id.show_action_slide_transition_duration)).getValueText());
        float resultSec = 0f;
        // The 0.01 floor left by the decrease step is treated as zero, so the next step lands on
        // 0.5 rather than 0.51.
        if (Math.abs(second - 0.01) < 1e-7) {
        	resultSec = 0.5f;
        } else {
        	resultSec = second + 0.5f;
        	// A shown 59.2 gives 59.7, which is stored as 59.5; the increase button is then
        	// disabled.
        	resultSec = resultSec > 59.5f ? 59.5f : resultSec;
        }
        spopup.slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_decrease, resultSec > 0.01);
        spopup.slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_increase, resultSec < 59.5);
        spopup.slideTransitionMenu.setSelected(R.id.show_action_slide_transition_duration, Float.valueOf(resultSec));
        depthContent.setSelected(R.id.show_action_slide_transition_duration, Float.valueOf(resultSec));
		
        SlideTransitionGallery sGallery = (SlideTransitionGallery) spopup.slideTransitionMenu.getItemByActionId(
				R.id.show_action_slide_transition_type);
        sGallery.updateDurationEnabled();
        
		return false;
	}
}
