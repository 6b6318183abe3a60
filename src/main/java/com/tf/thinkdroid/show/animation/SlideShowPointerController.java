/*
 * Reacts to transition state changes by turning touch off or on for the slide show view that the
 * view controller currently holds.
 */
package com.tf.thinkdroid.show.animation;

import com.lordedor.show.animation.SlideShowView;

/**
 * Keeps touches off the slide-show view while a slide transition plays: touch is turned off when
 * the transition starts and back on once it has passed the point where the slides switch.
 */
public final class SlideShowPointerController implements TransitionListener {

    private final SlideShowViewController viewController;

    public SlideShowPointerController(SlideTransitionController transitionController, SlideShowViewController viewController) {
        this.viewController = viewController;
    }

    @Override
    public void onTransitionStateChanged(int state) {
        SlideShowView view = viewController.getSlideShowView();
        // With no view yet, there is nothing to toggle, so the state change is dropped.
        if (view == null) {
            return;
        }
        if (state == 1) {
            view.disableTouch();
        } else if (state == 0) {
            view.enableTouch();
        }
    }
}
