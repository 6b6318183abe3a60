/*
 * Closes the find bar: hides the bar and the keyboard, ends search mode and resets the slide
 * area's margins to zero.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnCloseListener;

/**
 * Closing the find bar: the bar goes, search mode ends, the slide area takes the bar's place again
 * and the keyboard is put away.
 */
final class ShowActivity$10 implements OnCloseListener {
    final ShowActivity activity;

    ShowActivity$10(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void onClose() {
        FinderView finder = activity.finderView;
        // With no find bar, search mode and the margins are still reset.
        if (finder != null) {
            finder.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed through the find bar's window token.
            imm.hideSoftInputFromWindow(finder.getWindowToken(), 0);
        }
        activity.getModeHandler().searchMode = false;
        activity.setShowUiMainLayoutMargin(0, 0, 0, 0);
    }
}
