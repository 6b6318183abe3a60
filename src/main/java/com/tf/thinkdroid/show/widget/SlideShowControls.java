/*
 * Finds its buttons after inflation and gives each an Action2 click listener, skipping any button
 * the layout lacks. Pen and laser share a listener that moves a background highlight onto the
 * clicked button before running the action, so only one tool is marked at a time. stopSlideShow
 * and handleBack end the show by clicking the exit button. reset and prepare return the controls
 * to their starting state.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;

/**
 * The toolbar of the slide show: previous, next, notes, pen, laser, presenter view, share and
 * exit. The pen or laser button last chosen stays marked as {@link #selectedButton}; disabled
 * buttons are drawn at alpha 64 of 255.
 */
public class SlideShowControls extends FrameLayout {
	/**
	 * The background of the chosen tool button; reset and the next tool click clear it.
	 */
	private static final int SELECTED_COLOR = 0x6641BDDC;

	/** The row holding the buttons. */
	public ViewGroup controlsLayout;
	/** The menu part of the row, shown again when the editor starts a slide show. */
	public ViewGroup menuLayout;
	public ImageButton menuBackButton;
	public ImageButton prevButton;
	public ImageButton nextButton;
	public ImageButton noteButton;
	public ImageButton penButton;
	public ImageButton laserButton;
	public ImageButton dualScreenButton;
	public ImageButton shareButton;
	public ImageButton exitButton;
	public ImageView colorPreviewButton;
	/** The pen or laser button last chosen, or null. */
	public ImageButton selectedButton;
	/** When a button last took a click, for dropping double taps. */
	public long lastClickTime;

	public SlideShowControls(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child must be the button row. Buttons are found by id anywhere under this
		// view, and any that are missing stay null.
		controlsLayout = (ViewGroup) getChildAt(0);
		menuLayout = controlsLayout;
		menuBackButton = (ImageButton) findViewById(R.id.slideshow_menu_back);
		prevButton = (ImageButton) findViewById(R.id.slideshow_prev);
		nextButton = (ImageButton) findViewById(R.id.slideshow_next);
		noteButton = (ImageButton) findViewById(R.id.slideshow_note);
		penButton = (ImageButton) findViewById(R.id.slideshow_pen);
		laserButton = (ImageButton) findViewById(R.id.slideshow_razer);
		dualScreenButton = (ImageButton) findViewById(R.id.slideshow_presenter);
		shareButton = (ImageButton) findViewById(R.id.show_action_share);
		exitButton = (ImageButton) findViewById(R.id.slideshow_exit);
		colorPreviewButton = (ImageView) findViewById(R.id.slideshow_laser_pen_preview);
	}

	/**
	 * null is ignored, so callers can pass buttons the layout lacks.
	 */
	public static void setButtonEnabled(ImageButton button, boolean enabled) {
		if (button == null) {
			return;
		}
		button.setEnabled(enabled);
		button.setImageAlpha(enabled ? 255 : 64);
	}

	private static void setListener(View button, View.OnClickListener listener) {
		if (button != null) {
			button.setOnClickListener(listener);
		}
	}

	/**
	 * The action runs and the button stays marked as the chosen tool.
	 */
	private void setToolListener(final ImageButton button, final Action2 action) {
		setListener(button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the previous highlight first keeps a single tool marked, and clicking
				// the same tool again just marks it again.
				if (selectedButton != null) {
					selectedButton.setBackgroundDrawable(null);
				}
				selectedButton = button;
				button.setBackgroundColor(SELECTED_COLOR);
				// The tool is marked even when no action is set.
				if (action != null) {
					action.onClick(v);
				}
			}
		});
	}

	public void setOnMenuBackClickListener(Action2 action) {
		setListener(menuBackButton, action);
	}

	public void setOnPreviewClickListener(Action2 action) {
		setListener(prevButton, action);
	}

	public void setOnNextClickListener(Action2 action) {
		setListener(nextButton, action);
	}

	public void setOnExitClickListener(Action2 action) {
		setListener(exitButton, action);
	}

	public void setOnNoteClickListener(Action2 action) {
		setListener(noteButton, action);
	}

	public void setOnPenClickListener(Action2 action) {
		setToolListener(penButton, action);
	}

	public void setOnRazerClickListener(Action2 action) {
		setToolListener(laserButton, action);
	}

	public void setOnPresenterClickListener(Action2 action) {
		setListener(dualScreenButton, action);
	}

	public void setOnLaserToolbarClickListener(Action2 action) {
		setListener(colorPreviewButton, action);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Back in the slide show ends it, as the exit button does.
	 */
	public void handleBack() {
		stopSlideShow();
	}

	public void stopSlideShow() {
		if (exitButton != null) {
			// Ending the show runs whatever action was set for exit; with no exit button nothing
			// happens.
			exitButton.performClick();
		}
	}

	/**
	 * The controls as at the start: no tool chosen, every button enabled.
	 */
	public void reset() {
		if (selectedButton != null) {
			selectedButton.setBackgroundDrawable(null);
			selectedButton = null;
		}
		lastClickTime = 0;
		// Only these six buttons are enabled again.
		ImageButton[] buttons = { prevButton, nextButton, noteButton, penButton, laserButton, exitButton };
		for (ImageButton button : buttons) {
			setButtonEnabled(button, true);
		}
	}

	/**
	 * Before a slide show starts: reset and hidden until the show is tapped.
	 */
	public void prepare() {
		reset();
		// Resetting first means the controls come back with no tool marked when they are shown.
		hide();
	}
}
