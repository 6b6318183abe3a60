/*
 * Handles one press of the button that shortens the slide transition duration. It reads the
 * seconds shown by the duration item and subtracts half a second, then rounds and clamps the
 * result. It writes the value to the transition menu and the popup's depth content, and refreshes
 * which step buttons are enabled.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.widget.SlideTransitionGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

import java.math.BigDecimal;

public final class DecreaseDurationAction extends ShowAction {

	public DecreaseDurationAction(ShowEditorActivity activity, int actionID) {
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
        float resultSec = second - 0.5f;
        // BigDecimal rounds half-up to three decimals, so float noise in the parsed value does not
        // carry into the stored duration.
        float bigSec = new BigDecimal(resultSec).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        // The floor is 0.01. A shown 0.5 gives 0.0, which becomes 0.01. The decrease button is
        // then disabled, because 0.01 > 0.01 is false.
        float sec = bigSec < 0.01f ? 0.01f : bigSec;
        spopup.slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_decrease, sec > 0.01);
        spopup.slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_increase, sec < 59.5);
        spopup.slideTransitionMenu.setSelected(R.id.show_action_slide_transition_duration, Float.valueOf(sec));
        depthContent.setSelected(R.id.show_action_slide_transition_duration, Float.valueOf(sec));
		
        SlideTransitionGallery sGallery = (SlideTransitionGallery) spopup.slideTransitionMenu.getItemByActionId(
				R.id.show_action_slide_transition_type);
        sGallery.updateDurationEnabled();
        
		return false;
	}
}
