package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;

/**
 * Toggles the controls overlay. From any touch mode other than 5 it hides the note toolbar, shows
 * the controls and selects pen style 5. From mode 5 it goes back to pen style 4.
 */
public final class SlideShowControlsToggleAction extends ShowAction {

	/**
	 * 액션을 생성한다.
	 *
	 * @param activity
	 *            액션에 대한 업무로직을 가진 액티비티
	 * @param actionId
	 *            액션ID
	 *
	 */
	public SlideShowControlsToggleAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams aParams) {

		ShowActivity activity = this.getShowActivity();

		// Switch to pen style 5 with the note toolbar hidden, or back to pen style 4
		NotepadController notepadController = activity.getSlideShowController().getNoteController();
		if (notepadController.touchHandler.mode != 5) {
			notepadController.setToolbarVisibility(View.GONE);
			activity.getSlideShowControls().setVisibility(View.VISIBLE);

		    notepadController.selectPenStyle(5);
		}else{
		    notepadController.selectPenStyle(4);
			// Assumes a button is selected while in mode 5; selectedButton is not null-checked
			// here.
			activity.getSlideShowControls().selectedButton.setBackgroundDrawable(null);
		}
		return super.handleWithoutIntent(aParams);
	}
}
