/*
 * Listener for the from-beginning radio button; SlideshowDialogClickListener reads the checked
 * radio at OK to pick the start slide.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

final class FromBeginningClickListener implements android.view.View.OnClickListener {
    final SlideshowAction outer;

    FromBeginningClickListener(SlideshowAction slideshowaction) {
        outer = slideshowaction;
    }

    @Override
    public final void onClick(View view) {
    }
}
