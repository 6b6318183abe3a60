/*
 * Returns true from onLongClick, so every long click on an attached view counts as consumed. The
 * stored activity is not read.
 */
package com.jallenor.entmail.and;

import android.view.View;

class LongClickConsumer implements View.OnLongClickListener {
    final MainActivity activity;

    LongClickConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
