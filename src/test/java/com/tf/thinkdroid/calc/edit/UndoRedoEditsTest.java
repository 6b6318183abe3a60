/*
 * Checks undo and redo through the action bar. Edits are made with TypeIntoCellsTest's helpers and
 * the editor's menus, then taken back and done again one at a time. Undo and redo run as
 * background tasks, so press polls with Wait until the expected sheet state holds and no
 * ProgressDialog is showing. After that it flushes the main looper and checks the state again.
 * bookUndoState tells when either stack is used up. run does the same through the action object
 * directly, waiting only on the state.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.ContextMenuTest;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Wait;

/**
 * A value typed into a new book, made bold (the font tab) and cleared (the tools tab);
 * the action bar's undo button takes each edit back in turn, its redo button does them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class UndoRedoEditsTest {

	/**
	 * A fresh folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void undoAndRedoEachKindOfEdit() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "new.xls"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		TypeIntoCellsTest.type(editor, "5");
		// Selects A1 alone, so the bold and the clear act on that one cell.
		CalcEditorScreens.select(editor, 0, 0, 0, 0);
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_font_bold);
		assertTrue(bold(sheet));
		CalcEditorScreens.tap(editor, R.id.calc_act_tools_menu);
		CalcEditorScreens.tap(editor, R.id.calc_act_clear_content);
		// Lets the clear finish before its result is read.
		TypeIntoCellsTest.idle();
		assertNull(sheet.getValue(0, 0));

		// the action bar's undo and redo buttons
		press(editor, R.id.calc_act_undo, () -> sheet.getValue(0, 0) != null);
		// Undo goes in reverse order: first the clear, then the bold, then the typed value.
		assertEquals(5, sheet.getNumberValue(0, 0), 0);
		assertTrue(bold(sheet));
		press(editor, R.id.calc_act_undo, () -> !bold(sheet));
		assertEquals(5, sheet.getNumberValue(0, 0), 0);
		press(editor, R.id.calc_act_undo, () -> sheet.getValue(0, 0) == null);
		assertFalse(editor.bookUndoState.canUndo());

		press(editor, R.id.calc_act_redo, () -> sheet.getValue(0, 0) != null);
		// Redo goes in the original order: the value first, still without bold.
		assertFalse(bold(sheet));
		press(editor, R.id.calc_act_redo, () -> bold(sheet));
		press(editor, R.id.calc_act_redo, () -> sheet.getValue(0, 0) == null);
		// Clearing the content removes only the value, so A1 stays bold after the last redo.
		assertTrue(bold(sheet));
		assertFalse(editor.bookUndoState.canRedo());
	}

	/** A formula the editor can't read is refused; the value typed next is still taken back by undo. */
	@Test
	public void undoAfterARefusedFormula() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "new.xls"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		TypeIntoCellsTest.type(editor, "=SUM(");
		// The formula that cannot be read leaves A1 empty.
		assertNull(sheet.getValue(0, 0));
		TypeIntoCellsTest.type(editor, "5");
		assertEquals(5, sheet.getNumberValue(0, 0), 0);

		// A single undo clears the 5.
		press(editor, R.id.calc_act_undo, () -> sheet.getValue(0, 0) == null);
	}

	/** A cell cut and pasted over another's value: undo puts the value back in that cell as well as the cut one. */
	@Test
	public void undoOfACutPasteGivesTheTargetItsValueBack() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "new.xls"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		TypeIntoCellsTest.type(editor, "5");
		TypeIntoCellsTest.move(editor, KeyEvent.KEYCODE_DPAD_RIGHT);
		TypeIntoCellsTest.move(editor, KeyEvent.KEYCODE_DPAD_RIGHT);
		// 5 is in A1, and two moves right put 7 in C1.
		TypeIntoCellsTest.type(editor, "7");
		CalcEditorScreens.select(editor, 0, 0, 0, 0);
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_cut);
		CalcEditorScreens.select(editor, 0, 2, 0, 2);
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_paste);
		// Waits until the cut cell is empty and the target holds 5, since the paste can finish
		// later.
		CalcEditorScreens.waitFor(() -> sheet.getValue(0, 0) == null && sheet.getNumberValue(0, 2) == 5);

		press(editor, R.id.calc_act_undo, () -> sheet.getValue(0, 0) != null);
		assertEquals(5, sheet.getNumberValue(0, 0), 0);
		// One undo gives back both the cut cell's 5 and the target's own 7.
		assertEquals(7, sheet.getNumberValue(0, 2), 0);
	}

	/**
	 * Reads whether the font of A1's format is bold.
	 */
	static boolean bold(CalcSheet sheet) {
		return sheet.getFont(sheet.getCellFormat(0, 0)).isBold();
	}

	/** presses the action bar's button (undo and redo work in a background task) and waits until it is done */
	static void press(CalcEditorActivity editor, int button, BooleanSupplier done) {
		// pressMenuItem must report the item as handled.
		assertTrue(CalcEditorScreens.pressMenuItem(editor, button));
		// its task ended (its progress dialog closed) within this test, and what it should have done
		Wait.until("the undo or redo task's result", () -> done.getAsBoolean()
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// Runs what the finished task posted before the state is checked once more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(done.getAsBoolean());
	}

	/** runs the action (undo and redo work in a background task) and waits until it is done */
	static void run(CalcEditorActivity editor, int action, BooleanSupplier done) throws InterruptedException {
		// Calls the action with null params, skipping the menu. It waits only for the state, not
		// for a dialog to close.
		editor.getAction(action).action(null);
		Wait.until("the undo or redo task's result", done::getAsBoolean);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(done.getAsBoolean());
	}
}
