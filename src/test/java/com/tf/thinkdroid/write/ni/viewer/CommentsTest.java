/*
 * Opens a .docx in the editor and selects all of it. It then runs the new-comment action, types
 * into the dialog's memo field and presses OK, and waits until the engine reports a first comment
 * holding the typed text.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The new comment dialog adds the comment typed to the document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class CommentsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void addCommentThroughItsDialog() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("review.docx"), "Budget for next year");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		editor.getWriteActionManager().performAction(9999064, null); // select all

		editor.getWriteActionManager().performAction(8888267, null); // new comment
		// The action opens the dialog itself. The test takes the newest dialog shown and checks
		// that it is open before writing into it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.memo_text_edit)).setText("Check the totals");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		CommentInfo comment = new CommentInfo();
		// The comment is not expected to be in the document right after the click. The wait keeps
		// querying comment 0 until getCommentInfo returns true.
		Wait.until("the comment in the document", () -> editor.getWriteInterface().getCommentInfo(editor.getDocId(), 0, comment));
		assertEquals("Check the totals", comment.data);
	}
}
