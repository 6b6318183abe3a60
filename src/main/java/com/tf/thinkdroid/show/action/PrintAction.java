/*
 * Print action that prepares the show activity for printing and then exports the document with
 * mode 2. It also holds the background print task reference, which PrintTask clears when it
 * finishes. The nested PrintIntentTask runnable launches the activity's print intent with the same
 * request code PrintTask uses.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DocumentExportUtil;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.PrintableUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.DocumentExportTask;

/**
 * this will handle printing.
 */

public final class PrintAction extends ShowAction {
    /** Print task to be performed in background. */
    public DocumentExportTask printTask;
    public String documentPath;
    public String documentName;

    @Override
    protected final void doIt(ActionParams params) {
        super.doIt(params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean handleWithoutIntent(ActionParams params) {
        ShowActivity showActivity = getShowActivity();
        /* Make Printable to support for printing or exporting the file for printing purpose. */
        PrintableUtil.prepare(showActivity);
        // Export runs only after prepare has been called on the same activity, and the method
        // always returns false.
        DocumentExportUtil.export(showActivity, 2);
        return false;
    }

    protected PrintAction() {
        // The no-argument constructor passes a null activity and action id 0.
        super(null, 0);
    }

    public PrintAction(ShowActivity showActivity, int actionId) {
        super(showActivity, actionId);
    }

    /**
     * Starts the print intent of the activity.
     */
    public static final class PrintIntentTask implements Runnable {
        final PrintAction action;
        final ShowActivity showActivity;

        public PrintIntentTask(PrintAction action, ShowActivity showActivity) {
            this.action = action;
            this.showActivity = showActivity;
        }

        @Override
        public final void run() {
            // Request code 7369332 matches the one PrintTask uses, so results from either path
            // arrive with the same code.
            IntentUtil.startForResult(this.showActivity, this.showActivity.getIntentFromPrint(), 7369332);
        }
    }
}
