/*
 * Follows a background save through the session's states: saving while it runs, loaded once it
 * ends. A result that is a Throwable counts as a failed save, so the title and modified flag are
 * left as they were. A success, a failure and a cancel all clear the session's background task.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.BackgroundTask;

/**
 * Follows a save of the session: the session is in the saving state meanwhile; when the save
 * ends the session takes the saved name as its title, is no longer modified and has no background task.
 */
public class SaveCompletionListener extends BackgroundTask {
	protected final ShowDocSession session;
	protected final String documentName;

	public SaveCompletionListener(ShowDocSession session, String documentName) {
		this.session = session;
		this.documentName = documentName;
	}

	@Override
	public void onPreExecute() {
		session.setState(ShowDocSession.STATE_SAVING, null);
	}

	@Override
	public void onPostExecute(Object result) {
		if (!(result instanceof Throwable)) {
			session.title = documentName;
			session.setModified(false);
		}
		finished();
	}

	@Override
	public void onCancelled() {
		finished();
	}

	private void finished() {
		// Cleared before the state change, so listeners told of the loaded state already find no
		// background task on the session.
		session.backgroundTask = null;
		session.setState(ShowDocSession.STATE_LOADED, null);
	}
}
