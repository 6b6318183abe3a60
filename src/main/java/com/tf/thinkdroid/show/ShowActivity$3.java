/*
 * A task that gives focus to the native slide-show view, looking the view up by its id each time
 * it runs.
 */
package com.tf.thinkdroid.show;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.R;

final class ShowActivity$3 implements Runnable {
    final ShowActivity activity;
    
    ShowActivity$3(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void run() {
        ((SlideShowView)activity.findViewById(R.id.show_drawable_native_slide_view)).requestFocus();
    }
}
