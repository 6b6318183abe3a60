/*
 * Adds one comment to the sheet and attaches a CommentEditListener that posts to an
 * UndoableEditSupport. It then deletes rows 1–2 between beginUpdate and endUpdate, so the comment
 * edits reach the support's listener as one edit. The listener is detached right after the delete,
 * so later sheet changes aren't recorded. The test then undoes and redoes that single edit.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcCell;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoableEdit;

/**
 * Delete rows as the editor's delete action records it: a comment listener on the sheet
 * turns the comments the delete takes away into edits of the delete's transaction, so undoing
 * the transaction brings the comment back and redoing takes it away again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DeleteRowsCommentUndoTest {

	@Test
	public void commentOfDeletedRowComesBackOnUndo() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet sheet = book.getSheet(0);
		// The comment sits at row 2, column 1, inside the rows the delete takes away.
		CalcCell note = new CalcCell(0, 2, 1, "note", null);
		sheet.addComment(note, false);

		UndoableEditSupport transaction = new UndoableEditSupport();
		final List<UndoableEdit> recorded = new ArrayList<UndoableEdit>();
		// Gathers whatever the transaction hands on. Posts made inside beginUpdate/endUpdate
		// arrive as one compound edit, hence the size of 1.
		transaction.addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent _event) {
				recorded.add(_event.getEdit());
			}
		});
		CommentEditListener listener = new CommentEditListener(sheet, transaction);
		sheet.addCommentListener(listener);
		transaction.beginUpdate();
		sheet.removeRows(1, 2);
		transaction.endUpdate();
		sheet.removeCommentListener(listener);

		assertNull(sheet.getComment(2, 1));
		assertEquals(1, recorded.size());
		recorded.get(0).undo();
		// assertSame: undo puts back the very same comment object, not a copy.
		assertSame(note, sheet.getComment(2, 1));
		recorded.get(0).redo();
		assertNull(sheet.getComment(2, 1));
	}
}
