/*
 * Lists one parent's children through a FileProvider on an AsyncTask worker thread and keeps only
 * what the filter accepts, if a filter is set. It passes the list and any error to the listener on
 * the UI thread, and if the task is cancelled the listener gets onCancelled instead.
 */
package com.tf.thinkdroid.manager.local.task;

import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.FileHistory;
import com.tf.thinkdroid.manager.file.FileProvider;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Local File List Task
 */
@SuppressWarnings("rawtypes")
public final class FileListTask extends AsyncTask {
	
	private FileProvider root;
	private Exception exception;
	
	public FileAcceptor filter;
	public FileHistory fileSource;
	public FileListListener listener;
	
	public FileListTask(FileProvider root) {
		this.root = root;
	}

	@Override
	protected final void onCancelled() {
		if (listener != null) {
			listener.onCancelled();
		}
	}
	
	@Override
	protected final void onPreExecute() {}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Only the first parent is used, and the params array must itself be a ManagedFile[] or
		// this cast throws.
		return listFiles((ManagedFile[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList files = (ArrayList) result;
		if (listener != null) {
			listener.onResult(files, exception);
		}
	}
	private ArrayList listFiles(ManagedFile... parents) {
		ManagedFile parent = parents[0];
		ArrayList files = null;

		try {
			files = root.getChildren(parent);
		} catch (FileException e) {
			exception = e;
			e.printStackTrace();
			// On failure the listener receives a null list together with this exception.
			return null;
		}
		
		if (filter != null) {
			ArrayList filteredFiles = new ArrayList();
			Iterator iter = files.iterator();
			while (iter.hasNext()) {
				ManagedFile file = (ManagedFile) iter.next();
				if (filter.accept(file)) {
					filteredFiles.add(file);
				} else {
					// Virtual root entries stay in the list even when the filter rejects them.
					if (file instanceof VirtualLocalRootFile) {
						filteredFiles.add(file);
					}
				}
			}
			files = filteredFiles;
		}
		return files;
	}
}
