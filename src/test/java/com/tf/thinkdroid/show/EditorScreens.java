package com.tf.thinkdroid.show;

import android.content.Intent;

import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.table.TableSelectionManager;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Starts the presentation editor on a file with the intent the launcher makes for it (its
 * component turned to the editor), and waits until the document is read.
 */
final class EditorScreens {

	private EditorScreens() {
	}

	static ShowEditorActivity editor(File file) {
		// the editor keeps one table selection manager for the process (made by its first shape
		// tracker, bound to that editor): each test's editor stands for a new start of the program
		TableSelectionManager.instance = null;
		Intent intent = ShowScreens.launch(file);
		intent.setClassName(intent.getComponent().getPackageName(), ShowEditorActivity.class.getName());
		ShowEditorActivity editor = Robolectric.buildActivity(ShowEditorActivity.class, intent).setup().visible().get();
		for (int i = 0; i < 300 && !done(editor); i++) {
			ShowScreens.idle(10);
		}
		ShowScreens.idle(10);
		return editor;
	}

	private static boolean done(ShowEditorActivity editor) {
		ShowDocSession session = editor.getCore().getDocumentHolder().session;
		return session != null && (session.getState() == ShowDocSession.STATE_LOADED || session.getState() < 0);
	}
}
