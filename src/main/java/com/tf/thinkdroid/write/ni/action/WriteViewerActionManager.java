/*
 * Dispatches the viewer's numeric action ids in one switch, each case calling the activity, the
 * engine or a helper. Ids it handles are then passed to the status manager so the UI can reflect
 * them; unknown ids return without that. The find context and the speech helper are made on first
 * use and reused after that. The preferences result comes back through onActivityResult under the
 * same id that started it.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.File;
import java.util.List;

/**
 * Runs the viewer's actions: find, zoom, read aloud, select all, share and send, preferences,
 * about, the switch to the editor, save and save as.
 */
public class WriteViewerActionManager implements IWriteActionManager {

	protected AbstractWriteActivity mWriteActivity;

	protected WriteInterface mNativeInterface;

	/**
	 * Made on the first call to getFindContext and reused after that.
	 */
	private FindContext mFindContext;

	private TtsHelper mTtsHelper;

	public WriteViewerActionManager(AbstractWriteActivity activity, WriteInterface nativeInterface) {
		mWriteActivity = activity;
		mNativeInterface = nativeInterface;
	}

	public FindContext getFindContext() {
		if (mFindContext == null) {
			mFindContext = new FindContext(mWriteActivity, mNativeInterface);
		}
		return mFindContext;
	}

	public TtsHelper getTtsHelper() {
		if (mTtsHelper == null) {
			mTtsHelper = new TtsHelper(mWriteActivity, mNativeInterface);
		}
		return mTtsHelper;
	}

	/** The text-to-speech engines the device has. */
	public List getEngines() {
		return getTtsHelper().getEngines();
	}

	public Object getFinderViewAction(int id) {
		return getFindContext().getFinderViewAction(id);
	}

	public void performAction(int actionId) {
		performAction(actionId, null);
	}

	public void performAction(int actionId, Object eventInfo) {
		// The document's type and id are read from the activity once per call.
		int docType = mWriteActivity.getDocType();
		int docId = mWriteActivity.getDocId();
		switch (actionId) {
		case 9999003: // search
		case 9999057: // find and replace
			// Search and find-and-replace take the same path: the UI manager's finder view is
			// fetched.
			mWriteActivity.getWriteUIManager().getFinderView();
			break;
		case 9999028: // zoom
			// A Number in eventInfo is the target zoom; anything else, null included, passes -1.
			if (eventInfo instanceof Number) {
				changeZoom(((Number) eventInfo).floatValue());
			} else {
				changeZoom(-1);
			}
			break;
		case 9999029: // read aloud
			// The same id toggles speech: it stops speech that is running and otherwise starts it.
			if (getTtsHelper().isSpeaking()) {
				getTtsHelper().stop();
			} else {
				getTtsHelper().speak();
			}
			break;
		case 9999064: // select all
			mNativeInterface.selectAll(docType, docId);
			break;
		case 9999059: // share the selected text
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The selected text goes as plain text to the system chooser, where the user picks the
			// receiving app.
			intent.putExtra(Intent.EXTRA_TEXT, mNativeInterface.getSelectedText(docId));
			mWriteActivity.startActivity(Intent.createChooser(intent, null));
			break;
		}
		case 9999020: // send the document
		case 9999035: // attach to an email
		{
			String path = mWriteActivity.getDocumentSessionManager().getFilePath();
			// Without a file path nothing is sent, but updateStatus still runs after the break.
			if (path != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/octet-stream");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				mWriteActivity.startActivity(Intent.createChooser(intent, null));
			}
			break;
		}
		case 9999025: // properties: the document handed to the app that views it, as the spreadsheet's
		{
			String path = mWriteActivity.getDocumentSessionManager().getFilePath();
			if (path != null) {
				mWriteActivity.startActivity(IntentUtil.createViewIntent(Uri.fromFile(new File(path)),
						mWriteActivity.getDocumentSessionManager().getFilename(), mWriteActivity));
			}
			break;
		}
		case 9999023: // preferences
			// The request code equals the action id, which onActivityResult checks for.
			mWriteActivity.startActivityForResult(createPreferenceIntent(), 9999023);
			break;
		case 9999067: // about
			mWriteActivity.showAboutDialog();
			break;
		case 9999069: // switch to the editor
			mWriteActivity.switchToEditor();
			break;
		case 9999014: // save
			mWriteActivity.saveDocument();
			break;
		case 9999015: // save as, through the save-as screen
			mWriteActivity.saveAsDocumentInteractively();
			break;
		default:
			// Unknown ids return here, so updateStatus runs only for ids the switch handles.
			return;
		}
		updateStatus(actionId);
	}

	protected Intent createPreferenceIntent() {
		Intent intent = new Intent(mWriteActivity, WriteViewerPreferences.class);
		// The preference screen gets the activity's SDK mode as an extra.
		intent.putExtra("SDKMode", mWriteActivity.isSDKMode());
		return intent;
	}

	/** Applies a picture or shape style; the viewer changes nothing. */
	public void applyStyle(int shapeType) {
	}

	/**
	 * Saves the document to filePath: the engine writes the temporary file and the activity copies
	 * it there when the engine reports the export's end.
	 */
	protected void save(String filePath, boolean forceSave, int imageCompression, boolean online) {
		// onPreSave is given the final path first; the engine is given the activity's temporary
		// path, not filePath.
		mWriteActivity.onPreSave(filePath);
		mNativeInterface.save(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
				mWriteActivity.getTempSaveFilePath(), imageCompression);
	}

	/** Saves the document to filePath (the activity's save and save as). */
	public void saveDocument(String filePath) {
		// Saves with default options: no forced save, compression 0, not online.
		save(filePath, false, 0, false);
	}

	/** The user's name goes with the comments the document gets. */
	protected void updateAuthorInfo() {
		mNativeInterface.setAuthor(DisplayUtils.getUserName(mWriteActivity));
	}

	/** Shows what the action changed. */
	protected void updateStatus(int actionId) {
		IWriteStatusManager statusManager = mWriteActivity.getWriteStatusManager();
		// With no status manager, no UI update is made.
		if (statusManager != null) {
			statusManager.updateUIStatus(actionId);
		}
	}

	/** Zooms around the view's centre; -1 fits the page width. */
	protected void changeZoom(float zoom) {
		WriteUtils.changeZoomOnCenter(mWriteActivity, zoom);
		// The toast shows the zoom read back from the engine after the change, so a -1 request
		// shows the zoom that actually resulted.
		mWriteActivity.getWriteUIManager().showZoomToast(mNativeInterface.getZoom(mWriteActivity));
	}

	/** Prints the pages through the system's print service. */
	protected void showPrintDialog() {
		mWriteActivity.printDocument();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9999023) {
			// Any result code reloads the preferences, a cancelled screen included.
			mWriteActivity.updateWithPreferences();
		}
	}
}
