/*
 * On a long press, shows the localized slide-layout label as a tooltip toast tied to the pressed
 * view.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class SlideLayoutTooltipListener implements View.OnLongClickListener {
	final ShowEditorActivity activity;
	
	public SlideLayoutTooltipListener(ShowEditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public boolean onLongClick(View view) {
        String tip = activity.getResources().getString(R.string.show_label_slide_layout);
        activity.showTooltipToastMessage(tip, view, true);
        // Returning true consumes the long press, so no click on the slide-layout button follows
        // it.
        return true;
    }
}
