package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tf.thinkdroid.R;

/**
 * An collection of the slide animations.
 */
public final class SlideAnimations {
    /** The animations */
    private final Animation[] animations;

    /**
     * Private constructor for the factory method. 
     * 
     * @param animations a collection of animations
     */
    private SlideAnimations(Animation[] animations) {
        this.animations = animations;
    }

    /**
     * Returns the enter animation.
     * 
     * @param horizontal true for the horizontal animation, false for the vertical one
     * @return an animation
     */
    public final Animation getEnterAnimation(boolean horizontal) {
        // Entries 0 to 3 hold the horizontal set and 4 to 7 the vertical set, each ordered as
        // enter, exit, reverse enter, reverse exit.
        return horizontal ? animations[0] : animations[4];
    }

    /**
     * Returns the exit animation.
     * 
     * @param horizontal true for the horizontal animation, false for the vertical one
     * @return an animation
     */
    public final Animation getExitAnimation(boolean horizontal) {
        return horizontal ? animations[1] : animations[5];
    }

    /**
     * Returns the reverse enter animation.
     * 
     * @param horizontal true for the horizontal animation, false for the vertical one
     * @return an animation
     */
    public final Animation getReverseEnterAnimation(boolean horizontal) {
        return horizontal ? animations[2] : animations[6];
    }

    /**
     * Returns the reverse exit animation.
     * 
     * @param horizontal true for the horizontal animation, false for the vertical one
     * @return an animation
     */
    public final Animation getReverseExitAnimation(boolean horizontal) {
        return horizontal ? animations[3] : animations[7];
    }

    /**
     * Create a new collection of slide animations.
     * 
     * @param context an android context
     * @param type the transition type
     * @param width the view width
     * @param height the view height
     * @return a collection of the slide animations
     */
    public static SlideAnimations create(Context context, int type, int width, int height) {
        // For any type other than 1 or 2 all entries stay null, so every getter returns null.
        Animation[] animations = new Animation[8];

        switch (type) {
            case 1: // sliding animations
            {
                animations[0] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_right);
                animations[1] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_left);
                animations[2] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_left);
                animations[3] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_right);

                animations[4] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_bottom);
                animations[5] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_top);
                animations[6] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_top);
                animations[7] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_bottom);
                break;
            }
            case 2: // 3D animation
            {
                animations[0] = createRotation3d(true, true, width, height);
                animations[1] = createRotation3d(true, false, width, height);
                animations[2] = createRotation3d(false, true, width, height);
                animations[3] = createRotation3d(false, false, width, height);

                // The 3D rotation has no vertical form, so the vertical slots share the same
                // horizontal animation objects.
                animations[4] = animations[0];
                animations[5] = animations[1];
                animations[6] = animations[2];
                animations[7] = animations[3];
                break;
            }
            default:
                break;
        }

        return new SlideAnimations(animations);
    }

    /**
     * Create a new 3D rotation animation.
     * 
     * @param forward true for the forward direction, false for the reverse one
     * @param incoming when the slide come in, it is true. otherwise false
     * @param width view with
     * @param height view height
     * @return an animation
     */
    private static Animation createRotation3d(boolean forward, boolean incoming, float width, float height) {
        // The pivot is either the right edge or the left edge, at mid height, so the slide swings
        // like a cube face.
        final float centerX = width;
        final float centerY = height / 2;

        float startDegree;
        float endDegree;
        float centerXOffset;
        boolean reverse = false;

        if (forward) {
            if (incoming) {
                // in
                startDegree = 130.0f;
                endDegree = 0;
                // An incoming forward slide turns from 130 degrees to flat around its right edge,
                // matching an outgoing slide that turns to -130 around its left edge.
                centerXOffset = centerX;
            } else {
                // out
                startDegree = 0;
                endDegree = -130.0f;
                centerXOffset = 0;
                reverse = true;
            }
        } else {
            if (incoming) {
                // in
                startDegree = -130.0f;
                endDegree = 0;
                centerXOffset = 0;
            } else {
                // out
                startDegree = 0;
                endDegree = 130.0f;
                centerXOffset = centerX;
                reverse = true;
            }
        }

        int duration = 500;
        // The view width is also used as the camera depth.
        Animation animation = new Rotate3dAnimation(startDegree, endDegree, centerXOffset, centerY, width, reverse);
        animation.setDuration(duration);
        return animation;
    }
}
