/*
 * Supplies the viewer variants of the word processor's managers to AbstractWriteActivity. On a
 * request to edit, it hands the document over to WriteEditorActivity.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionManager;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.WriteViewerStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;

/**
 * The word processor's viewer: shows the document's pages, scrolls, zooms, finds and reads aloud.
 */
public class WriteViewerActivity extends AbstractWriteActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.write_viewer_layout;
	}

	@Override
	public IWriteUIManager createUIManager() {
		return new WriteViewerUIManager(this);
	}

	@Override
	public IWriteStatusManager createWriteStatusManager() {
		return new WriteViewerStatusManager(this, getWriteInterface());
	}

	@Override
	public IWriteActionManager createWriteActionManager() {
		return new WriteViewerActionManager(this, getWriteInterface());
	}

	@Override
	public IWriteContextMenuHandler createContextMenuHandler() {
		return new WriteContextMenuHandler(this, 0);
	}

	/** Opens the same document in the editor, in place of this viewer. */
	@Override
	public void switchToEditor() {
		// Copying the intent keeps its uri and its extras (newfile, isOnlineFile, is1DriveFile),
		// which the editor's DocumentSessionManager reads again.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, WriteEditorActivity.class);
		startActivity(intent);
		// Finishing takes the viewer off the back stack, so pressing back in the editor does not
		// return to it.
		finish();
	}
}
