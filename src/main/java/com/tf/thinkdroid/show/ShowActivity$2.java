/*
 * Long-pressing the slide-show toolbar button shows a tooltip toast anchored to the pressed view.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.thinkdroid.R;

final class ShowActivity$2 implements View.OnLongClickListener {
    final ShowActivity activity;
    
    ShowActivity$2(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ShowActivity showactivity = activity;
        showactivity.showTooltipToastMessage(showactivity.getResources().getString(R.string.show_talkback_slide_show_toolbar_open), view, true);
        // Returning true consumes the long press, so Android does not also deliver a click.
        return true;
    }
}
