/*
 * Toggles the slide-preview drawer from its handler button. It records the new open state in
 * mPreviousOpenedState and updates the button's arrow and TalkBack text, then calls
 * setVisibleSlidesPreview and ends crop mode. The arrows chosen here match the ones
 * SlidePreviewLayouter.applyLayout sets from the same flag, so both must change together.
 */
package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class SlidesHandlerClickListener implements View.OnClickListener {
	final ShowEditorActivity activity;
	final ImageButton button;
	
	public SlidesHandlerClickListener(ShowEditorActivity activity, ImageButton button) {
		this.activity = activity;
		this.button = button;
	}
	
	@Override
    public void onClick(View v) {
        final View slidesView = activity.findViewById(R.id.show_drawer);
        
        // Without the drawer in the current layout, the click does nothing, not even ending crop
        // mode.
        if (slidesView == null) {
            return;
        }
        
        Resources res = activity.getResources();
        // A GONE drawer is treated as closed, so this click marks it open. Any other visibility
        // marks it closed.
        if (slidesView.getVisibility() == View.GONE) {
            activity.mPreviousOpenedState = true;
            button.setContentDescription(res.getString(R.string.show_talkback_slide_unfold));
            
            if (activity.isPortrait()) {
                button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_down);
            } else if (!activity.isRTL) {
                button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
            } else {
            	button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
            }
        } else {
            activity.mPreviousOpenedState = false;
            button.setContentDescription(res.getString(R.string.show_talkback_slide_fold));
            if (activity.isPortrait()) {
                button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_up);
            } else {
                if (activity.isRTL) {
                    button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);   
                } else {
                    button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
                }
            }
        }
        // Called with false on both paths, after the flag and icon are updated.
        activity.setVisibleSlidesPreview(false);
        
        if (activity.getModeHandler().isCropMode()) {
            activity.endCropAction();
        }
    }
}
