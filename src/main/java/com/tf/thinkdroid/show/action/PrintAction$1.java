package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Starts the print intent of the activity.
 */
public final class PrintAction$1 implements Runnable {
    final PrintAction action;
    final ShowActivity showActivity;

    public PrintAction$1(PrintAction action, ShowActivity showActivity) {
        this.action = action;
        this.showActivity = showActivity;
    }

    @Override
    public final void run() {
        // Uses the same request code as PrintTask, so both paths return to the same result
        // handler.
        IntentUtil.startForResult(this.showActivity, this.showActivity.getIntentFromPrint(), 7369332);
    }
}
