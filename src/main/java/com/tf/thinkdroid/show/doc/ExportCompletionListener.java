/*
 * Puts the session in the print-saving state while a background export runs. Whether the export
 * finishes or is cancelled, it returns the session to the loaded state; the result is never looked
 * at.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.BackgroundTask;

/**
 * Follows an export made for printing: the session is in the print-saving state until it ends.
 */
public class ExportCompletionListener extends BackgroundTask {
	protected final ShowDocSession session;

	public ExportCompletionListener(ShowDocSession session) {
		this.session = session;
	}

	@Override
	public void onPreExecute() {
		session.setState(ShowDocSession.STATE_PRINT_SAVING, null);
	}

	@Override
	public void onPostExecute(Object result) {
		session.setState(ShowDocSession.STATE_LOADED, null);
	}

	@Override
	public void onCancelled() {
		session.setState(ShowDocSession.STATE_LOADED, null);
	}
}
