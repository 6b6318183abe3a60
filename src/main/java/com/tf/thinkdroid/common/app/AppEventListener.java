package com.tf.thinkdroid.common.app;

import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;

/**
 * an interface to listen to events of the app.
 *
 */
public interface AppEventListener {

	/** called when an app is started. */
	public void notifyStart();

	/** called when an app is stopped. */
	public void notifyStop();

	/**
	 * called when a document is opened.
	 *
	 * @param docCtx the DocumentContext object for the opened document.
	 * @param filePath the opened file path.
	 * @param fileName the file name.
	 * @param docType the document type.
	 * @param onErrRepair the flag indicating whether the document was repaired or not.
	 * @param showMsgForApproximate the flag indicating whether an approximation message should be shown.
	 * @param fileTruncated the flag indicating whether the file is truncated.
	 */
	public void onDocumentOpened(DocumentContext docCtx, String filePath, String fileName, int docType, boolean onErrRepair, boolean showMsgForApproximate, boolean fileTruncated);

	/**
	 * called when a command is started.
	 *
	 * @param document the document.
	 */
	public void onCommandStarted(Document2 document);

	/**
	 * called when a command is completed.
	 *
	 * @param document the document.
	 */
	public void onCommandCompleted(Document2 document);

	/**
	 * called when a command is cancelled.
	 *
	 * @param document the document.
	 */
	public void onCommandCancelled(Document2 document);

	/**
	 * called when an error occurs while executing command
	 *
	 * @param document the document.
	 * @param commandName the command name.
	 * @param errorCode the error code.
	 * @param th the cause of the failure.
	 */
	public void onCommandFailed(Document2 document, String commandName, int errorCode, Throwable th);

	/**
	 * called when a command is skipped.
	 *
	 * @param document the document.
	 */
	public void onCommandSkipped(Document2 document);

	/**
	 * called when a command is executed.
	 *
	 * @param document the document.
	 * @param commandName the command name.
	 * @param undoDescription the command description.
	 * @param isUndo the flag that inticates if the command is invoked by undo/redo or not.
	 */
	public void onCommandExecuted(Document2 document, String commandName, String undoDescription, boolean isUndo);
}
