package com.tf.thinkdroid.show.animation;

/**
 * Lifecycle callbacks that SlideShowManager sends to each controller registered in its controllers
 * map.
 */
public interface SlideShowLifecycle {
    
    /**
     * This method is called when the slide has changed.
     */
    void prepare();
    /**
     * This method is called with the starting slide index when the slideshow screen is shown.
     */
    void onSlideEntered(int slideIndex);
    /**
     * This method is called when moving to another slide.
     */
    void onSlideSelected(int slideIndex);
    /**
     * SlideShowManager.releaseAll calls onStop, then onResume, then release, in that order.
     */
    void onStop();
    void onResume();
    void start();
    void pause();
    void unpause();
    void release();
}
