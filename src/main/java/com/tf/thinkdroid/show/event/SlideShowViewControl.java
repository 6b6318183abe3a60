/*
 * Lets the render loop hand the slide show view each drawn frame's animation status, and lets the
 * presenter screen give it a second surface and that surface's width and height.
 */
package com.tf.thinkdroid.show.event;

import android.view.SurfaceView;

/**
 * What the slide show's view takes from its render loop and from the presenter screen: the
 * animation engine's status of the frame drawn, and the second (audience) surface with its size.
 */
public interface SlideShowViewControl {
    void setAnimationStatus(int status);

    void setDualView(SurfaceView view);

    void setDualViewWidth(int width);

    void setDualViewHeight(int height);
}
