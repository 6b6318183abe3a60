/*
 * Finishes the toolbar's slide-out: marks the manager as animating while it runs, then makes the
 * toolbar INVISIBLE and clears the flag at the end.
 */
package com.tf.thinkdroid.common.widget;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    final FormatToolbarManager manager;
    
	HideAnimationListener(FormatToolbarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
    	// setToolbarShown(true) only reacts to INVISIBLE.
    	manager.toolbarView.setVisibility(View.INVISIBLE);    	
        manager.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    	manager.animating = true;
    }
}
