/*
 * Callback with the view's new and then old width and height, in the order View.onSizeChanged
 * uses.
 */
package com.tf.thinkdroid.show.animation;

import android.view.View;

/** Told when a slide show screen view changes size. */
public interface SizeChangedListener {

    void onSizeChanged(View v, int w, int h, int oldw, int oldh);
}
