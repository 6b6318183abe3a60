/*
 * Opens the slide-layout picker from a button click. It ends crop mode and hides the comment UI
 * first, then calls the registered SlideLayoutAction with empty parameters.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.SlideLayoutAction;

public final class SlideLayoutClickListener implements View.OnClickListener {
	final ShowEditorActivity activity;
	
	public SlideLayoutClickListener(ShowEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        if (activity.getModeHandler().isCropMode()) {
            activity.endCropAction();
        }
        
        if (activity.getCommentUIManager().shown) {
            activity.getCommentUIManager().hide();
        }
        // The cast requires the action registered under this id to be a SlideLayoutAction.
        // Otherwise a ClassCastException is thrown.
        SlideLayoutAction slideLayoutAction = (SlideLayoutAction) activity.getAction(R.id.show_action_format_slide_layout);
        // A fresh, empty ActionParams is passed, so the action gets no arguments from this click.
        slideLayoutAction.action(new ActionParams());
    }
}
