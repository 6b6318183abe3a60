/*
 * On a long press, shows the localized new-slide label as a tooltip toast tied to the pressed
 * view.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class NewSlideTooltipListener implements View.OnLongClickListener {
	final ShowEditorActivity activity;
	
	public NewSlideTooltipListener(ShowEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public boolean onLongClick(View view) {
        String tip = activity.getResources().getString(R.string.show_label_new_slide);
        activity.showTooltipToastMessage(tip, view, true);
        // Returning true consumes the long press, so Android does not also deliver a click to the
        // view.
        return true;
    }
}
