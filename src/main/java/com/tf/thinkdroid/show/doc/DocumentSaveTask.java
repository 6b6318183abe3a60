/*
 * A background task that writes a presentation with the writer chosen by the file name's format.
 * It first writes a temporary ".saving" file beside the target, then deletes the target and
 * renames the temporary file into its place. With saveAs, the target is a new name in the session
 * file's folder, and the session's fileName is updated only after the rename succeeds.
 * onPostExecute runs the onSaved callback unless the result is a Throwable.
 */
package com.tf.thinkdroid.show.doc;

import android.app.Activity;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.thinkfree.io.DocumentSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the presentation to its file in the background: execute(document, name, saveAs). The
 * writer is the one of the name's format; the file is written beside and then replaces the
 * session's file (with saveAs, a file of the given name in the same folder, which becomes the
 * session's file). On success the given runnable runs on the activity's thread; a failure gives
 * the Throwable as result.
 */
public class DocumentSaveTask extends ListenableAsyncTask {
	protected final DocumentSession documentSession;
	protected final Runnable onSaved;
	protected final Activity activity;
	protected final ShowDocSession session;

	public DocumentSaveTask(DocumentSession documentSession, Runnable onSaved, Activity activity, ShowDocSession session) {
		this.documentSession = documentSession;
		this.onSaved = onSaved;
		this.activity = activity;
		this.session = session;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ShowDoc doc = (ShowDoc) params[0];
		String name = (String) params[1];
		// saveAs holds only when the third parameter is Boolean.TRUE; a missing or false value
		// keeps the session's file as the target.
		boolean saveAs = params.length > 2 && Boolean.TRUE.equals(params[2]);
		try {
			File target = new File(session.fileName);
			if (saveAs) {
				target = new File(target.getParentFile(), name);
			}
			int format = com.tf.show.filter.ShowFormat.getFormatCode(name);
			// A negative format code means no writer is created, which raises the IOException
			// below.
			ShowWriter writer = format < 0 ? null : ShowWriterFactory.createWriter(doc, documentSession, format);
			if (writer == null) {
				throw new IOException("No writer for " + name);
			}
			// The temporary file sits in the target's folder, so the rename stays within one
			// folder.
			File temp = new File(target.getParentFile(), target.getName() + ".saving");
			OutputStream out = new FileOutputStream(temp);
			try {
				writer.write(out, null, format);
			} finally {
				out.close();
			}
			// An existing target that cannot be deleted fails before any rename. Otherwise a
			// failed rename fails, and the partly saved state is reported through the exception.
			if (target.exists() && !target.delete() || !temp.renameTo(target)) {
				throw new IOException("Cannot replace " + target);
			}
			if (saveAs) {
				session.fileName = target.getPath();
			}
			return target.getPath();
		} catch (Throwable th) {
			return th;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A Throwable result means the save failed, so the callback is skipped.
		if (!(result instanceof Throwable) && onSaved != null) {
			activity.runOnUiThread(onSaved);
		}
	}
}
