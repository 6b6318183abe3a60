/*
 * Turns touch gestures on the slide show view into slide navigation: a single tap advances the
 * slide or hides the on-screen controls, and a fling is passed to the view as a swipe velocity.
 * Both handlers act only when there is no note controller or its touch handler's mode equals 4, so
 * notepad drawing is not interrupted. Every handler returns true, so each event is consumed.
 */
package com.lordedor.show.animation;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

final class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final SlideShowView view;

	SlideGestureListener(SlideShowView view) {
		super();
		this.view = view;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning true here is required to receive the following gesture events.
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Outside slide show mode a tap is consumed with no effect.
		if (view.activity.getModeHandler().isSlideShowMode()) {
			NotepadController notepad = view.activity.getSlideShowController().getNoteController();
			if (notepad == null || notepad.touchHandler.mode == 4) {
				try {
					SlideShowControls controls = view.activity.getSlideShowControls();
					// While the controls are shown, a tap only hides them and shows the control
					// button instead. It does not move the slide.
					if (controls.getVisibility() == View.GONE) {
						if (view.isPresenterDualView()) {
							// In presenter dual view the tap position picks the action. For
							// example, on an 800-pixel view a tap at x 500 is past 400, so it
							// calls advance(true); a tap at x 300 calls next().
							if (e.getX() > (view.getWidth() / 2.0f)) {
								view.advance(true);
							} else {
								view.next();
							}
						} else {
							View toolbar = notepad == null ? null : notepad.getToolbarView();
							// With a notepad, the slide advances only if its toolbar exists and is
							// gone; a missing or visible toolbar blocks the tap.
							if (notepad == null || (toolbar != null && toolbar.getVisibility() == View.GONE)) {
							    view.advance(false);
							}
						}
					} else {
						controls.setVisibility(View.GONE);
						view.activity.setSlideShowControlButtonVisibility(View.VISIBLE);
					}
				} catch (Exception ex) {
					// Any failure here is printed, and the tap is still reported as handled.
					ex.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		//Block the flicking when drawing in the Notepad mode.
		NotepadController notepad = view.activity.getSlideShowController().getNoteController();
		if (notepad == null || notepad.touchHandler.mode == 4) {
			int orientation = view.activity.getResources().getConfiguration().orientation;
			boolean isHorizontal = Math.abs(velocityX) > Math.abs(velocityY);
			// Flings that are mostly vertical are consumed and ignored.
			if (isHorizontal) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// In landscape the horizontal velocity is passed to onSwipe unchanged.
					view.onSwipe(velocityX);
				} else {
					float ratio = Math.abs(velocityX) / Math.abs(velocityY);
					if (ratio >= 1.f) {
						view.onSwipe(velocityX);
					} else {
						view.onSwipe(velocityY);
					}
				}
			}
		}
		return true;
	}
}
