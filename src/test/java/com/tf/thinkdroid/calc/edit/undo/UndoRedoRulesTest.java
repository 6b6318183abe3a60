package com.tf.thinkdroid.calc.edit.undo;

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
	static final class Step extends javax.b.b.a_2 implements SheetBound {
		final StringBuilder log;
		final String name;
		final SheetModel sheet;

		Step(StringBuilder log, String name, SheetModel sheet) {
			this.log = log;
			this.name = name;
			this.sheet = sheet;
		}

		@Override
		public void a() {
			super.a();
			log.append('-').append(name);
		}

		@Override
		public void b() {
			super.b();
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
		support.add(history);
	}

	@Test
	public void stepsOfOneEditUndoAndRedoTogether() {
		support.begin();
		support.a(new Step(log, "1", first));
		support.a(new Step(log, "2", first));
		assertFalse("nothing reaches the history while the edit is open", history.c());
		support.end();

		history.a();
		assertEquals("-2-1", log.toString());
		assertFalse(history.c());
		history.b();
		assertEquals("-2-1+1+2", log.toString());
	}

	@Test
	public void cancelledEditTakesItsStepsBack() {
		support.begin();
		support.a(new Step(log, "1", first));
		support.reset();
		assertEquals("-1", log.toString());
		assertFalse(history.c());

		// the next edit is recorded on its own again
		support.begin();
		support.a(new Step(log, "2", first));
		support.end();
		assertTrue(history.c());
	}

	@Test
	public void aSheetsEditsLeaveTheHistoryWithIt() {
		support.a(new Step(log, "a", first));
		support.begin();
		support.a(new Step(log, "b", second));
		support.end();
		support.begin();
		support.a(new Step(log, "c", first));
		support.end();

		history.clear(first);
		history.a();
		assertEquals("-b", log.toString());
		assertFalse(history.c());
	}

	/**
	 * Hyperlinks: the hyperlink actions add or remove the links first and record them;
	 * undo takes an added link away and puts a deleted one back, redo does the edit again.
	 */
	@Test
	public void hyperlinkAddAndDeleteUndoAndRedo() {
		CVHyperlink added = new CVHyperlink(new CellRange(1, 1, 1, 1));
		first.hyperlinkStore.addHyperlink(added);
		support.begin();
		support.a(new HyperlinkAddRemoveEdit(first, Collections.singletonList(added), true));
		support.end();
		CVHyperlink deleted = new CVHyperlink(new CellRange(3, 0, 3, 0));
		first.hyperlinkStore.addHyperlink(deleted);
		first.hyperlinkStore.remove(deleted);
		support.begin();
		support.a(new HyperlinkAddRemoveEdit(first, Collections.singletonList(deleted), false));
		support.end();

		history.a();
		assertEquals(2, first.hyperlinkStore.size());
		assertEquals(deleted, first.hyperlinkStore.getHyperlink(3, 0));
		history.a();
		assertEquals(1, first.hyperlinkStore.size());
		assertEquals(deleted, first.hyperlinkStore.getLink(0));
		history.b();
		history.b();
		assertEquals(1, first.hyperlinkStore.size());
		assertEquals(added, first.hyperlinkStore.getHyperlink(1, 1));
		assertEquals(null, first.hyperlinkStore.getHyperlink(3, 0));
	}
}
