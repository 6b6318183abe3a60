/*
 * Hands a sheet to the activity's calc view and then relays the view out, so the new layout is
 * computed with that sheet in place.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.SheetModel;

final class CalcViewUpdateTask implements Runnable{

    private final CalcViewerActivity activity;
    private final SheetModel book;

    CalcViewUpdateTask(CalcViewerActivity uiActivity, SheetModel book){
        this.activity = uiActivity;
        this.book = book;
    }

    @Override
    public final void run() {
        activity.calcView.applySheet(book);
        activity.calcView.relayout();
    }

}
