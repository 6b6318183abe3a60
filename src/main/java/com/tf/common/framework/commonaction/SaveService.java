/*
 * Saves through the module's delegate, looked up once per module type and cached. Each save checks
 * the target, resolves the format and writes between the splash calls. On success it restores DRM
 * protection and updates the context and title, and every save that reaches the write is reported
 * to notifyToApplet. Save-as also moves the file lock to the new file unless it copies to the
 * board.
 */
package com.tf.common.framework.commonaction;

import com.tf.common.api.Document2;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.thinkfree.document.SaveResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves documents through their module's {@link SaveActionDelegate}: in place, or under a new
 * path, which becomes the document's file. The platform supplies the locking, the dialogs and the
 * window title.
 */
public abstract class SaveService {

	private final Map<Integer, SaveActionDelegate> delegates = new HashMap<Integer, SaveActionDelegate>();

	/** Locks the file for the holder; false if another holds it. */
	protected abstract boolean lock(DocumentHolder holder, XFile file);

	protected abstract void releaseLock(DocumentHolder holder, XFile file);

	protected abstract void updateWindowTitle(DocumentHolder holder, String title);

	/** Gives the saved file back its DRM protection, if the document had one; the file to use after. */
	protected abstract XFile applyDrmFile(DocumentHolder holder, DocumentContext dc, XFile file);

	protected abstract void notifyToApplet(DocumentHolder holder, SaveResult result);

	protected abstract void showSplash(DocumentHolder holder, String path, String documentName, int format,
			boolean saveToCapability, boolean showProgressDialog);

	protected abstract void hideSplash(DocumentHolder holder, String path, String name, int format, boolean success,
			boolean hideProgressDialog);

	/**
	 * Asks where to save the document: {directory, name}, or null when the answer comes later
	 * (through the save-as screen).
	 */
	protected abstract String[] requestFilePath(DocumentHolder holder, DocumentContext dc, String documentName,
			boolean backup);

	/** The delegate that saves documents of the module type, or null if the module has none. */
	public synchronized SaveActionDelegate getActionDelegator(int type) {
		Integer key = Integer.valueOf(type);
		// containsKey, not a null check, so a missing delegate is cached too and getSaveDelegate
		// is asked once per type.
		if (!delegates.containsKey(key)) {
			delegates.put(key, SaveAction.getSaveDelegate(type));
		}
		return delegates.get(key);
	}

	/** Whether the holder's document may be saved now (its module's precondition). */
	public boolean onBeforeSaveAction(DocumentHolder holder) {
		SaveActionDelegate delegate = getActionDelegator(holder.getType());
		// Only a precondition result of exactly 1 allows the save; no delegate means no.
		return delegate != null && delegate.checkPreCondition(holder) == 1;
	}

	private SaveResult write(DocumentHolder holder, DocumentContext dc, SaveActionDelegate delegate, int format,
			String path, String name, boolean silent) {
		Document2 document = holder.getDocument();
		showSplash(holder, path, name, format, false, !silent);
		SaveResult result;
		try {
			delegate.prepareFilter(holder);
			// the delegates take the folder (ending with its separator) and the file name apart
			int split = path.lastIndexOf('/') + 1;
			// For "/sdcard/docs/a.xlsx" the split is 13, giving "/sdcard/docs/" and "a.xlsx"; a
			// path with no slash gives an empty folder.
			result = delegate.createDocument(holder, format, path.substring(0, split), path.substring(split), true, silent);
		} catch (Exception e) {
			result = new SaveResult(false, document, format, 1006, path, name, silent, e);
		} finally {
			delegate.reset();
		}
		if (result == null) {
			result = new SaveResult(false, document, format, 10000, path, name, silent, null);
		}
		hideSplash(holder, path, name, format, result.success, !silent);
		return result;
	}

	/** Saves the document to its own file. */
	public SaveResult saveDocument(DocumentHolder holder, DocumentContext dc, boolean silent) {
		Document2 document = holder.getDocument();
		SaveActionDelegate delegate = getActionDelegator(holder.getType());
		String path = dc.getFilePath();
		String name = dc.getFileName();
		// Without a file path or a delegate, the save fails at once, with no splash and no
		// notification.
		if (delegate == null || path == null) {
			return new SaveResult(false, document, -1, 10000, path, name, silent,
					new IllegalStateException("no file or no saver for the document"));
		}
		XFile file = new XFile(path);
		// A read-only context or an existing unwritable file fails with 1006 before anything is
		// written.
		if (dc.isReadOnly() || (file.exists() && !file.isWritable())) {
			return new SaveResult(false, document, -1, 1006, path, name, silent, null);
		}
		// The full path is passed as the name, with an empty folder.
		int format = delegate.resolveFormat(holder, "", path);
		SaveResult result = write(holder, dc, delegate, format, path, name, silent);
		if (result.success) {
			// The delegate is told the path of the file applyDrmFile returns, which can differ
			// from the one written.
			XFile saved = applyDrmFile(holder, dc, file);
			dc.setModified(false);
			delegate.onFileSaved(saved.getAbsolutePath());
			updateWindowTitle(holder, name);
		}
		notifyToApplet(holder, result);
		return result;
	}

	/**
	 * Saves the document under a new path {directory, name}, which then is its file; with no path,
	 * the user is asked for one and the save waits for the answer (code 1007).
	 */
	public SaveResult saveAsDocument(DocumentHolder holder, String[] pathname, String newName, int threadType,
			boolean saveToBoard, boolean silent, boolean cloudSave) {
		Document2 document = holder.getDocument();
		DocumentContext dc = DocumentContext.getContext(document);
		SaveActionDelegate delegate = getActionDelegator(holder.getType());
		if (delegate == null) {
			return new SaveResult(false, document, -1, 10000, null, newName, silent,
					new IllegalStateException("no saver for the document"));
		}
		if (pathname == null) {
			// The current file name is offered unless a new name was given; a null answer returns
			// code 1007, marked silent, without writing.
			pathname = requestFilePath(holder, dc, newName != null ? newName : dc.getFileName(), false);
			if (pathname == null) {
				return new SaveResult(false, document, -1, 1007, null, newName, true, null);
			}
		}
		// The directory must end with its separator, since the two parts are joined directly and
		// write splits again at the last '/'.
		String path = pathname[0] + pathname[1];
		XFile file = new XFile(path);
		if (file.exists() && !file.isWritable()) {
			return new SaveResult(false, document, -1, 1005, path, pathname[1], silent, null);
		}
		// A new lock is taken only when the target differs from the current file; saving over the
		// current file takes no extra lock first.
		boolean locked = !file.getAbsolutePath().equals(dc.getFilePath());
		if (locked && !lock(holder, file)) {
			return new SaveResult(false, document, -1, 1005, path, pathname[1], silent, null);
		}
		int format = delegate.resolveFormat(holder, pathname[0], pathname[1]);
		SaveResult result = write(holder, dc, delegate, format, path, pathname[1], silent);
		// The new file's lock is dropped after a failure, or after a board copy, which leaves the
		// document on its old file.
		if (locked && (saveToBoard || !result.success)) {
			releaseLock(holder, file);
		}
		if (result.success) {
			XFile saved = applyDrmFile(holder, dc, file);
			String oldPath = dc.getFilePath();
			// For a save-as onto the same path, the old lock is released here and taken again on
			// the saved file below.
			if (oldPath != null && !saveToBoard) {
				releaseLock(holder, new XFile(oldPath));
			}
			// The context now points at the saved file, which is no longer temporary,
			// template-based, read-only or modified.
			if (!saveToBoard) {
				dc.setFilePath(saved.getAbsolutePath());
				dc.setDocumentName(newName != null ? newName : pathname[1]);
				dc.setTemporary(false);
				dc.setTemplatePath(null);
				dc.setReadOnly(false);
				dc.setModified(false);
				lock(holder, saved);
				updateWindowTitle(holder, dc.getFileName());
			}
			delegate.onFileSaved(saved.getAbsolutePath());
		}
		notifyToApplet(holder, result);
		return result;
	}
}
