/*
 * The dispatch point for actions: numeric ids come in, with optional event data beside them, and
 * the results of activities started for an action come back through onActivityResult.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;

/**
 * Runs the word processor's actions by id, and gives the finder view its listeners.
 */
public interface IWriteActionManager {

	void performAction(int actionId);

	void performAction(int actionId, Object eventInfo);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	Object getFinderViewAction(int id);
}
