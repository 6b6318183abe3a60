/*
 * Inflates the slide-show laser toolbar from its view stub, keeps references to its buttons and
 * wires their long-press and touch handling. Long-pressing a known button shows a tooltip with its
 * label, and a shared touch listener tints four of the buttons while pressed. hide removes the
 * controls from the layout, and clickLaserExit lets other code trigger the exit button without a
 * click sound.
 */
package com.tf.thinkdroid.show.widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Slide Show에서 사용되는 임시 바에 대한 객체입니다.
 */
public final class SlideShowToolbar implements View.OnLongClickListener{

    private ShowActivity activity;
    public View controls;

    /**
     * Laser Exit Button
     */
    public ImageButton laserExitButton;

    /**
     * Laser Pen Button
     */
    public ImageButton laserPenButton;

    /**
     * Laser Color Preview
     */
    public ImageView laserPenPreview;

    /**
     * Prev Button
     */
    public ImageButton prevButton;

    /**
     * Next Button
     */
    public ImageButton nextButton;

    /**
     * Back Button
     */
    public ImageButton backButton;


    /**
     * 
     * @param activity
     */
    public SlideShowToolbar(ShowActivity activity) {

        this.activity = activity;

        // A ViewStub can be inflated only once and is taken out of the hierarchy afterwards, so
        // this constructor must run only once for each activity layout.
        controls = ((ViewStub) activity.findViewById(R.id.show_ui_slideshow_laser_toolbar_controls_stub)).inflate();

        backButton = (ImageButton) controls.findViewById(R.id.slideshow_laser_menu_back);
        prevButton = (ImageButton) controls.findViewById(R.id.slideshow_prev);
        nextButton = (ImageButton) controls.findViewById(R.id.slideshow_next);
        laserPenButton = (ImageButton) controls.findViewById(R.id.slideshow_laser_pen);
        laserExitButton = (ImageButton) controls.findViewById(R.id.slideshow_laser_exit);
        laserPenPreview = (ImageView) controls.findViewById(R.id.slideshow_laser_pen_preview);

        backButton.setOnLongClickListener(this);
        prevButton.setOnLongClickListener(this);
        nextButton.setOnLongClickListener(this);
        laserPenButton.setOnLongClickListener(this);
        laserExitButton.setOnLongClickListener(this);

        // One listener instance serves all four buttons; the laser pen button gets no press tint.
        ToolbarTouchListener listener = new ToolbarTouchListener();
        backButton.setOnTouchListener(listener);
        prevButton.setOnTouchListener(listener);
        nextButton.setOnTouchListener(listener);
        laserExitButton.setOnTouchListener(listener);

    }

    /**
     * Hides the laser toolbar.
     */
    public void hide() {
        controls.setVisibility(View.GONE);
    }

    /**
     *  Laser Exit 버튼을 클릭음 없이 클릭합니다.
     */
    public void clickLaserExit() {
        // Sound effects are turned off only for this programmatic click and turned back on right
        // after, so the button keeps its click sound for real taps.
        laserExitButton.setSoundEffectsEnabled(false);
        laserExitButton.performClick();
        laserExitButton.setSoundEffectsEnabled(true);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(View v) {

        // -1 marks a view that is not one of these buttons; returning false then leaves the long
        // press unconsumed.
        int labelId = -1;

        if (v == prevButton) {
            labelId = R.string.previous;
        }
        else if (v == nextButton) {
            labelId = R.string.next;
        }
        else if (v == laserPenButton) {
            labelId = R.string.show_talkback_slide_show_laser_color;
        }
        else if (v == laserExitButton) {
            labelId = R.string.show_slideshow_laser_exit;
        }
        else if (v == backButton) {
            labelId = R.string.show_talkback_slide_show_toolbar_close;
        }

        if (labelId != -1) {
            activity.showTooltipToastMessage(activity.getResources().getString(labelId), v, true);
        }else{
            return false;
        }

        return true;
    }
}
