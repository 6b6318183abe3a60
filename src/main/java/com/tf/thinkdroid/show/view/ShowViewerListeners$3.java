package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowViewerActivity;

/**
 * Toggles the slide drawer handle: records the open state, updates the talkback text and the arrow
 * image.
 */
public final class ShowViewerListeners$3 implements View.OnClickListener {
	final ShowViewerActivity activity;
	final ImageButton button;

    public ShowViewerListeners$3(ShowViewerActivity activity, ImageButton button) {
        this.activity = activity;
		this.button = button;
    }

	@Override
	public final void onClick(final View v) {
		final View v1 = activity.findViewById(R.id.show_drawer);

		// Without the drawer in the layout there is nothing to toggle, so the button is left
		// unchanged.
		if(v1 == null) {
			return;
		}

		Resources rsc = activity.getResources();
		// GONE means the drawer is being opened, so the state flag becomes true and the unfold
		// text is set.
		if(v1.getVisibility() == View.GONE) {
			activity.mPreviousOpenedState = true;
			button.setContentDescription(rsc.getString(R.string.show_talkback_slide_unfold));

			// arrow direction of the preview handle is mirrored for right-to-left layouts.
			if(!activity.isRTL) {
				button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
			} else {
				button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
			}
		}
		else {
			activity.mPreviousOpenedState = false;
			button.setContentDescription(rsc.getString(R.string.show_talkback_slide_fold));

			// arrow direction of the preview handle is mirrored for right-to-left layouts.
			if(activity.isRTL) {
				button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
			} else {
				button.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
			}
		}
		// Called with false in both branches; the drawer visibility itself is not switched here.
		activity.setVisibleSlidesPreview(false);
	}
}
