/*
 * Supplies the editor variants of the word processor's managers to AbstractWriteActivity, which
 * calls the create methods and keeps the results. It reports itself as an editor. Both the home
 * button and switchToEditor go to the same mode-switch action of its action manager, passing no
 * argument.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.view.MenuItem;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;
import com.tf.thinkdroid.write.ni.edit.WriteEditEventHandler;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;

/**
 * The word processor's editor: typing, formats, tables, shapes, comments and saves; action
 * 8888269 switches it between its editor and viewer modes.
 */
public class WriteEditorActivity extends AbstractWriteActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.write_editor_layout;
	}

	@Override
	public IWriteUIManager createUIManager() {
		return new WriteEditorUIManager(this);
	}

	@Override
	public IWriteStatusManager createWriteStatusManager() {
		return new WriteEditorStatusManager(this, getWriteInterface());
	}

	@Override
	public IWriteActionManager createWriteActionManager() {
		return new WriteEditorActionManager(this, getWriteInterface());
	}

	@Override
	public IWriteContextMenuHandler createContextMenuHandler() {
		// Unlike the viewer, which passes 0, the editor's context menu is built for the open
		// document's type.
		return new WriteEditorContextMenuHandler(this, getDocType());
	}

	@Override
	public WriteEventHandler createEditEventHandler() {
		// The layout must place a WriteEditorView as the write view, or this cast fails.
		WriteEditorView editorView = (WriteEditorView) getWriteView();
		// The input connection is attached before the handler is built, so the handler gets a view
		// already wired for keyboard input.
		editorView.setInputConnection(new WriteInputConnection(editorView));
		return new WriteEditEventHandler(getWriteInterface(), this, this, editorView);
	}

	@Override
	public boolean isEditor() {
		return true;
	}

	/** The action bar's home button, shown while editing, goes back to the viewer mode. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getWriteActionManager().performAction(8888269, null);
			// Returning true marks the home press as handled, so the superclass does not also act
			// on it.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Already the editor: the mode switches (to editing when it shows the viewer mode). */
	@Override
	public void switchToEditor() {
		getWriteActionManager().performAction(8888269, null);
	}
}
