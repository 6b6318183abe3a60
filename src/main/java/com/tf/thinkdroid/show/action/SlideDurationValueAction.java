/*
 * Applies a slide transition duration given as text. resolveItem turns the string into a Float.
 * performAction writes it to the transition menu and the popup depth content, then refreshes the
 * step buttons and the transition gallery.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.widget.SlideTransitionGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;

import java.util.List;

public final class SlideDurationValueAction extends ShowDialogAction {
	
	@Override
	protected final Object resolveItem(Object item) {
		String str = (String) item;
		return parseFloatOrNull(str);
	}

	@Override
	protected final boolean performAction(List shapes, Object item, ActionParams actionParams) {
		Float value = (Float) item; 
		ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		ShowSpopupMenu spopup = activity.getSpopupView();
		
        // Unlike the step actions, this value is used as given, with no clamping to the 0.01 to
        // 59.5 range; only the button states reflect those bounds.
        float second =  value.floatValue();
        
        DepthContent depthContent = spopup.contentManager.getDepthContent(
            spopup.activity.popupIds[17]);
        spopup.slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_decrease, second > 0.01);
        spopup.slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_increase    , second < 59.5);
        spopup.slideTransitionMenu.setSelected(R.id.show_action_slide_transition_duration, Float.valueOf(second));
        depthContent.setSelected(R.id.show_action_slide_transition_duration, Float.valueOf(second));
		
        SlideTransitionGallery sGallery = (SlideTransitionGallery) spopup.slideTransitionMenu.getItemByActionId(
				R.id.show_action_slide_transition_type);
        sGallery.updateDurationEnabled();
        
        return false;
	}
	
	public SlideDurationValueAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}
 
	/**
	 * Returns null instead of throwing for a null string or one that Float.parseFloat rejects,
	 * such as "abc".
	 */
	private static Float parseFloatOrNull(String str) {
		if(str != null) {
			try {
				return Float.parseFloat(str);
			} catch (NumberFormatException nfe) {
			}
		}
		return null;
	}

    @Override
	protected final List collectShapes() {
		// No shapes take part; the action works on the transition menu alone.
		return null;
	}
}
