/*
 * Runs the activity's insert-slide action from a button click. First it ends crop mode and hides
 * the comment UI if either is active, so the action never starts while one of them is open.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class InsertSlideClickListener implements View.OnClickListener {
	final ShowEditorActivity activity;
	
	public InsertSlideClickListener(ShowEditorActivity activity) {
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
		// The clicked view is passed on unchanged to the action registered under this id.
		activity.getAction(R.id.show_action_insert_slide).onClick(v);
	}
}
