/*
 * Callback for a file listing: its result and error, or cancellation.
 */
package com.tf.thinkdroid.manager.local.task;

import java.util.ArrayList;

public interface FileListListener {
	public void onResult(ArrayList files, Exception e);
	public void onCancelled();
}
