/*
 * Step edits append "-name" or "+name" to one shared log and are bound to one sheet. setUp makes a
 * two-sheet book and a CalcCompoundEditManager whose listener is a CalcUndoManager. Each test
 * posts steps, with or without beginUpdate/endUpdate, then drives the history and reads the log to
 * see the order and grouping. The hyperlink test adds or removes links on the sheet first, then
 * posts HyperlinkAddRemoveEdit.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;

import java.util.Collections;

/**
 * The rules undo and redo of each kind of edit rest on: the book view brackets the steps
 * of one edit (undo()/redo() on EditorBookView = begin/end of an update on its
 * CalcCompoundEditManager), the editor's CalcUndoManager hears the whole edit as one entry, a
 * cancelled update takes its steps back and records nothing, and a sheet's edits leave the
 * history with the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UndoRedoRulesTest {

	/** One step of an edit: logs "-name" when undone, "+name" when redone. */
	static final class Step extends AbstractUndoableEdit implements SheetBound {
		/**
		 * Shared by all steps of a test, so the log shows the order across steps.
		 */
		final StringBuilder log;
		final String name;
		final SheetModel sheet;

		Step(StringBuilder log, String name, SheetModel sheet) {
			this.log = log;
			this.name = name;
			this.sheet = sheet;
		}

		@Override
		public void undo() {
			// AbstractUndoableEdit.undo throws if the step can't be undone, so the log only grows
			// on a legal undo; redo behaves the same way.
			super.undo();
			log.append('-').append(name);
		}

		@Override
		public void redo() {
			super.redo();
			log.append('+').append(name);
		}

		@Override
		public boolean isBoundTo(SheetModel s) {
			return s == sheet;
		}
	}

	private final StringBuilder log = new StringBuilder();
	private CalcCompoundEditManager support;
	private CalcUndoManager history;
	private SheetModel first, second;

	@Before
	public void setUp() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		first = book.getSheet(0);
		second = book.getSheet(1);
		support = new CalcCompoundEditManager();
		history = new CalcUndoManager();
		// The history hears only what the manager hands on: whole edits, once an update ends.
		support.addUndoableEditListener(history);
	}

	@Test
	public void stepsOfOneEditUndoAndRedoTogether() {
		support.beginUpdate();
		support.postEdit(new Step(log, "1", first));
		support.postEdit(new Step(log, "2", first));
		assertFalse("nothing reaches the history while the edit is open", history.canUndo());
		support.endUpdate();

		history.undo();
		// Undo runs the steps in reverse (2 then 1) and redo runs them forward. Both steps form
		// one entry, so one undo empties the history.
		assertEquals("-2-1", log.toString());
		assertFalse(history.canUndo());
		history.redo();
		assertEquals("-2-1+1+2", log.toString());
	}

	@Test
	public void cancelledEditTakesItsStepsBack() {
		support.beginUpdate();
		support.postEdit(new Step(log, "1", first));
		// Reset while an update is open undoes the steps posted so far ("-1") and hands nothing to
		// the history.
		support.reset();
		assertEquals("-1", log.toString());
		assertFalse(history.canUndo());

		// the next edit is recorded on its own again
		support.beginUpdate();
		support.postEdit(new Step(log, "2", first));
		support.endUpdate();
		assertTrue(history.canUndo());
	}

	@Test
	public void aSheetsEditsLeaveTheHistoryWithIt() {
		// Posted with no update open, "a" becomes an entry of its own.
		support.postEdit(new Step(log, "a", first));
		support.beginUpdate();
		support.postEdit(new Step(log, "b", second));
		support.endUpdate();
		support.beginUpdate();
		support.postEdit(new Step(log, "c", first));
		support.endUpdate();

		// Drops the entries bound to the first sheet ("a" and "c"), leaving only "b": one undo
		// logs "-b", and then nothing is left.
		history.clear(first);
		history.undo();
		assertEquals("-b", log.toString());
		assertFalse(history.canUndo());
	}

	/**
	 * Hyperlinks: the hyperlink actions add or remove the links first and record them;
	 * undo takes an added link away and puts a deleted one back, redo does the edit again.
	 */
	@Test
	public void hyperlinkAddAndDeleteUndoAndRedo() {
		CVHyperlink added = new CVHyperlink(new CellRange(1, 1, 1, 1));
		// The link is already in the store before its edit is posted with true, meaning added. The
		// deleted link is added and then removed before its edit is posted with false.
		first.hyperlinkStore.addHyperlink(added);
		support.beginUpdate();
		support.postEdit(new HyperlinkAddRemoveEdit(first, Collections.singletonList(added), true));
		support.endUpdate();
		CVHyperlink deleted = new CVHyperlink(new CellRange(3, 0, 3, 0));
		first.hyperlinkStore.addHyperlink(deleted);
		first.hyperlinkStore.remove(deleted);
		support.beginUpdate();
		support.postEdit(new HyperlinkAddRemoveEdit(first, Collections.singletonList(deleted), false));
		support.endUpdate();

		// The first undo reverses the later edit (the delete), so both links are in the store. The
		// second undo removes the added link, leaving the deleted one at index 0. The two redos
		// add it again and delete the other, leaving one link.
		history.undo();
		assertEquals(2, first.hyperlinkStore.size());
		assertEquals(deleted, first.hyperlinkStore.getHyperlink(3, 0));
		history.undo();
		assertEquals(1, first.hyperlinkStore.size());
		assertEquals(deleted, first.hyperlinkStore.getLink(0));
		history.redo();
		history.redo();
		assertEquals(1, first.hyperlinkStore.size());
		assertEquals(added, first.hyperlinkStore.getHyperlink(1, 1));
		assertEquals(null, first.hyperlinkStore.getHyperlink(3, 0));
	}
}
