/*
 * Hands the slide show over from its control bar to the note controller's toolbar for the current
 * slide. After the one-second debounce on the shared lastClickTime, it hides the controls, stops
 * their fade-out, enables touch, shows the note toolbar, restores a touch mode unless it is
 * already 4, and points the note controller at the current slide before refreshing its page and
 * buttons.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class SlideShowNextAction extends ShowAction {
    /**
     * 액션을 생성한다.
     *
     * @param activity 액션에 대한 업무로직을 가진 액티비티
     * @param actionId 액션ID
     *
     */
    public SlideShowNextAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams aParams) {
        // The cast needs a ShowEditorActivity; any other ShowActivity throws ClassCastException
        // here.
        ShowEditorActivity activity = (ShowEditorActivity) this.getShowActivity();

        SlideShowControls slidePresentationControls = activity.getSlideShowControls();
        if ((SystemClock.elapsedRealtime() - slidePresentationControls.lastClickTime) < 1000) {
            // A repeated click within 1000 ms returns false without changing any state.
            return false;
        }

        slidePresentationControls.lastClickTime = SystemClock.elapsedRealtime();
        slidePresentationControls.setVisibility(View.GONE);

        activity.removeTimeOutWithFadeOut();

        SlideShowView slideshowView = activity.getSlideShowView();
        slideshowView.enableTouch();
        SlideShowManager manager = activity.getSlideShowController();

        NotepadController notepadController = manager.getNoteController();
        notepadController.setToolbarVisibility(View.VISIBLE);

        if (notepadController.touchHandler.mode != 4) {
            // Unless the mode is already 4, the touch mode becomes lastMode plus one; e.g.
            // lastMode 2 gives mode 3.
            notepadController.setTouchMode(notepadController.lastMode + 1);
        }

        // The current slide is set first; page selection and the button state refresh follow in
        // that order.
        notepadController.onSlideSelected(activity.getCore().currentSlide);

        notepadController.selectPage();
        notepadController.updateButtonState();
        // selectedButton can be null, so it is checked before its background is cleared.
        if (activity.getSlideShowControls().selectedButton != null) {
            activity.getSlideShowControls().selectedButton.setBackgroundDrawable(null);
        }

        activity.setSlideShowControlButtonVisibility(View.GONE);

        return super.handleWithoutIntent(aParams);
    }

}
