/*
 * Tracks the toolbar's slide-in by setting the manager's animating flag at start and clearing it
 * at the end; visibility was already set before the animation began.
 */
package com.tf.thinkdroid.common.widget;

import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {
    final FormatToolbarManager manager;
    
    ShowAnimationListener(FormatToolbarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
    	this.manager.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    	this.manager.animating = true;
    }
}
