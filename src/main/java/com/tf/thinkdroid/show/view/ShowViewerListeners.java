/*
 * Groups three listeners for ShowViewerActivity; each holds the activity and reads or changes its
 * state directly. The drawer handle listener records the drawer's state, updates the handle's
 * arrow and talkback text, then calls setVisibleSlidesPreview. The position listener defers a
 * preview relayout by posting a task to the activity. The target listener ends text select mode
 * when the shape being left is the selected one.
 */
package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;
import com.tf.thinkdroid.show.ShowViewerActivity;
import com.tf.thinkdroid.show.widget.PositionListener;

/**
 * Holder type; the viewer's listener implementations are its nested classes.
 */
public final class ShowViewerListeners {
	public static final class DrawerHandleClickListener implements View.OnClickListener {
		final ShowViewerActivity activity;
		final ImageButton button;

		public DrawerHandleClickListener(ShowViewerActivity activity, ImageButton button) {
			this.activity = activity;
			this.button = button;
		}

		@Override
		public final void onClick(final View v) {
			final View v1 = activity.findViewById(R.id.show_drawer);

			// Without the drawer view nothing changes, not even the handle.
			if(v1 == null) {
				return;
			}

			Resources rsc = activity.getResources();
			// A GONE drawer sets mPreviousOpenedState to true with the unfold text; a shown drawer
			// sets it to false with the fold text.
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
			// Reached from both branches, after the handle has been updated.
			activity.setVisibleSlidesPreview(false);
		}
	}

	public static final class PreviewPositionListener implements PositionListener {
		final ShowViewerActivity activity;

		public PreviewPositionListener(ShowViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onPositionChanged(int x, int y) {
			// Nothing is queued while the preview is hidden; each position change while it is
			// visible posts a fresh task, so quick moves may queue several refreshes.
			if (activity.getPreviewSlideView().getVisibility() == View.VISIBLE) {
				activity.post(new PreviewRefreshTask(this));
			}
		}

		static final class PreviewRefreshTask implements Runnable {
			final PreviewPositionListener owner;

			PreviewRefreshTask(PreviewPositionListener owner) {
				this.owner = owner;
			}

			@Override
			public final void run() {
				owner.activity.getPreviewSlideView().updateLayout();
				owner.activity.getPreviewSlideView().requestLayout();
				owner.activity.getPreviewSlideView().invalidate();
			}
		}
	}

	public static final class TargetChangeListener implements OnTargetChangeListener {
		final ShowViewerActivity activity;

		public TargetChangeListener(ShowViewerActivity activity) {
			this.activity = activity;
		}

		/**
		 * OnTargetChangeListener delegation code. 
		 */
		@Override
		public final void onTargetChange(Object oldTarget, Object newTarget) {
			// Only the old target is used; newTarget is not read.
			IShape hitShape = (IShape) oldTarget;

		 // handling for text select mode.
			if (activity.getModeHandler().isTextSelectMode()) {
				IShape selectedShape = activity.getModeHandler().getSelectedShape();
				// Text select mode ends when the shape being left equals the selected shape; a
				// null old target leaves the mode on.
				if (hitShape != null && selectedShape.equals(hitShape)) {
					activity.getModeHandler().stopTextSelectMode();
				}
			}
		}
	}
}
