/*
 * Hides the slide drawer and its preview strip once the drawer's closing animation ends, then
 * reapplies the slide preview layout. If the editor records that the drawer was previously open,
 * the end callback changes nothing, and the start and repeat callbacks never act.
 */
package com.tf.thinkdroid.show;

import android.view.View;
import android.view.animation.Animation;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.view.SlidePreviewLayouter;

final class DrawerCloseAnimationListener implements Animation.AnimationListener {
	ShowEditorActivity showActivity;
	final ShowEditorActivity editorActivity;

	public DrawerCloseAnimationListener(ShowEditorActivity editorActivity,
			ShowEditorActivity showActivity) {
		this.editorActivity = editorActivity;
		this.showActivity = showActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		boolean previousOpenedState = editorActivity.mPreviousOpenedState;
		final View drawerContent = editorActivity.findViewById(R.id.show_drawer);
		if (previousOpenedState == true) {
			return;
		}
		drawerContent.setVisibility(View.GONE);

		PreviewSlideView slidesView = (PreviewSlideView) editorActivity
				.findViewById(R.id.show_ui_slidesview);
		// Portrait editors get orientation 1 and any other state gets 2; the layout is reset after
		// the orientation is set and before the strip is hidden.
		if (editorActivity.portrait) {
			slidesView.setOrientation(1);
		} else {
			slidesView.setOrientation(2);
		}
		slidesView.resetLayout();
		slidesView.setVisibility(View.GONE);
		// The layout is applied through showActivity, while every view lookup above goes through
		// editorActivity.
		SlidePreviewLayouter.applyLayout(showActivity);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
