/*
 * Background task tied to a PrintAction that reacts to the end of print preparation. Whether it
 * completes or is cancelled, it first clears the action's printTask field. A Throwable result or a
 * cancellation shows a short failure toast. Any other result launches the activity's print intent
 * with request code 7369332.
 */
package com.tf.thinkdroid.show.action;

import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * This Action is for {@link BackgroundTask} for print action.
 */
public final class PrintTask extends BackgroundTask {
    /** The associated action. */
    private final PrintAction action;

    /**
     * Constructor.
     * 
     * @param action
     *            The associated action
     */
    public PrintTask(final PrintAction action) {
        this.action = action;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.tf.thinkdroid.common.concurrent.BackgroundTask#onPreExecute()
     */
    @Override
    public final void onPreExecute() {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.tf.thinkdroid.common.concurrent.BackgroundTask#onPostExecute(Object)
     */
    @Override
    public final void onPostExecute(final Object result) {
        // The reference is cleared before the outcome is checked, so it is dropped on success and
        // failure alike.
        this.action.printTask = null;
        ShowActivity activity = action.getShowActivity();

        // Only a Throwable counts as failure; null or any other result still starts the print
        // intent.
        if (result instanceof Throwable) {
            Toast.makeText(activity, R.string.show_msg_print_fail, Toast.LENGTH_SHORT).show();
        } else {
            IntentUtil.startForResult(activity, activity.getIntentFromPrint(), 7369332);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onProgressUpdate(final Object args[]) {

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.tf.thinkdroid.common.concurrent.BackgroundTask#onCancelled()
     */
    @Override
    public final void onCancelled() {
        // Cancellation also clears the reference and is reported to the user as a print failure.
        action.printTask = null;
        Toast.makeText(action.getShowActivity(), R.string.show_msg_print_fail, Toast.LENGTH_SHORT).show();
    }

}
