/*
 * Toggles the find bar between find-only and find-and-replace, then sets the main layout's top
 * margin to the bar's height so the content sits below it.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.thinkdroid.R;

final class ShowActivity$12 implements View.OnClickListener {
    final ShowActivity activity;
    
    ShowActivity$12(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void onClick(View view) {
        boolean showReplace = false;
        // A replace row that is GONE means this click expands it; otherwise the replace field is
        // reset before the bar collapses.
        if(activity.finderView.replaceView.getVisibility() == View.GONE) {
            showReplace = true;
        } else {
            activity.finderView.replaceField.reset();
        }
        activity.finderView.setExpanded(!activity.finderView.isExpanded());
        if(showReplace) {
            // Focus moves to the replace field only after setExpanded has shown it.
            activity.finderView.replaceField.editText.requestFocus();
        }
        int height = (int)activity.getResources().getDimension(R.dimen.fs_findview_height);
        // On portrait phones the find and replace rows are stacked
        if(!activity.isTablet && activity.portrait && activity.finderView.isReplaceMode()) {
            // The cast applies only to the margin and divider sum: with a height of 48, a margin
            // of 4.0 and a divider of 1.0, the result is 96 + (int)(16.0 + 2.0) = 114 pixels.
            height = height * 2 + (int)(4F * activity.getResources().getDimension(R.dimen.fs_findview_vertical_margin)
                    + 2.0F * activity.getResources().getDimension(R.dimen.fs_findview_divider_height));
        }
        activity.setShowUiMainLayoutMargin(0, height, 0, 0);
    }
}
