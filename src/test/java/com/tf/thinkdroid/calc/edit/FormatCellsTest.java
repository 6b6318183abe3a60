/*
 * Exercises the calc editor's cell formatting on a new book, both through the popup's buttons and
 * through actions run directly. select sets the selection and run fires an action, each then
 * idling the main looper so that posted work lands before the next step; indent also waits for the
 * progress dialog its action shows to close. The cases cover bold, alignment, borders, fill and
 * number format, merge and unmerge with its confirmation question, and indent steps, their undo
 * and the thread their change arrives on.
 */
package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.CalcEditorScreens.back;
import static com.tf.thinkdroid.calc.CalcEditorScreens.done;
import static com.tf.thinkdroid.calc.CalcEditorScreens.pressEdit;
import static com.tf.thinkdroid.calc.CalcEditorScreens.tap;
import static com.tf.thinkdroid.calc.CalcEditorScreens.tapColor;
import static com.tf.thinkdroid.calc.CalcEditorScreens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Wait;

/**
 * Format cells: the popup's font and cell tabs (Edit on the action bar) on the selection:
 * bold, alignment, borders, fill, number format, merge; the merge and indent rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FormatCellsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void formatCells() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("format.xlsx"));
		// The sheet is read straight from the editor's book view, so changes made through actions
		// show in it without saving.
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		// A1 holds 0.25 so that the percentage format can be checked later as text.
		sheet.getOrCreateRow(0).getOrCreateCell(0).setNumber(0.25);
		// A1:B2; formats are read from B2 below, a cell other than the one holding the value, to
		// show they reach the whole selection.
		select(editor, new CellRange(0, 0, 1, 1));

		// Edit opens the popup on the font tab; the cell tab holds the rest
		pressEdit(editor);
		tap(editor, R.id.calc_act_font_bold);
		tap(editor, R.id.calc_act_cell_format_menu);
		tap(editor, R.id.calc_act_align_right);
		tap(editor, R.id.calc_act_border_all);
		tap(editor, R.id.calc_act_pattern_bg);
		// Picks the fill colour swatch at position 3.
		tapColor(editor, 3);
		back(editor);
		tap(editor, R.id.calc_act_num_format_menu);
		tapText(editor, editor.getString(R.string.calc_fmt_percentage));
		// done closes the popup; every change is asserted only after it.
		done(editor);

		CellFormat format = sheet.getCellFormat(1, 1);
		assertTrue(sheet.getFont(format).isBold());
		// The bits under this mask are compared with the value right alignment leaves; after
		// merging, the same mask is checked for the centred value.
		assertEquals(0x2000000, format.attributes & 0x3F800000);
		assertTrue(format.leftStyle != 0 && format.topStyle != 0 && format.rightStyle != 0 && format.bottomStyle != 0);
		assertEquals(1, format.fillPattern);
		// 0.25 shown as 25% shows the percentage format reached A1, the cell with the value.
		assertEquals("25%", sheet.getCellText(0, 0));

		// merge and center: the range becomes one cell, its text centred
		tap(editor, R.id.calc_act_merge);
		// Any cell of the merged area, here B2, maps back to the whole range A1:B2.
		assertEquals(new CellRange(0, 0, 1, 1), sheet.mergedCells.getAt(1, 1));
		assertEquals(0x1000000, sheet.getCellFormat(0, 0).attributes & 0x3F800000);
	}

	@Test
	public void mergeOnMergedCellsUnmerges() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("unmerge.xlsx"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		select(editor, new CellRange(2, 1, 3, 2));
		// The range's cells are empty, and the merge is in place right after the action.
		run(editor, R.id.calc_act_merge, null);
		assertEquals(1, sheet.mergedCells.count);
		// the popup's merge item now offers to unmerge
		assertEquals(editor.getString(R.string.calc_unmerge), editor.getMergeLabel());

		// Merge run again on the merged selection removes the merge, and the label goes back to
		// merge.
		run(editor, R.id.calc_act_merge, null);
		assertEquals(0, sheet.mergedCells.count);
		assertEquals(editor.getString(R.string.calc_merge), editor.getMergeLabel());
	}

	@Test
	public void mergingSeveralValuesAsksFirstAndKeepsTheFirst() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("values.xlsx"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		sheet.getOrCreateRow(0).getOrCreateCell(0).setNumber(1);
		sheet.getOrCreateRow(0).getOrCreateCell(1).setNumber(2);
		select(editor, new CellRange(0, 0, 0, 1));

		run(editor, R.id.calc_act_merge, null);
		// A1 and B1 both hold values, so the action asks first and nothing is merged before the
		// answer.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(0, sheet.mergedCells.count);
		// The negative answer leaves the cells apart and B1's value in place.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sheet.mergedCells.count);
		assertEquals("2", sheet.getCellText(0, 1));

		run(editor, R.id.calc_act_merge, null);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepting merges A1:B1, keeping A1's 1 and clearing B1.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new CellRange(0, 0, 0, 1), sheet.mergedCells.getAt(0, 1));
		assertEquals("1", sheet.getCellText(0, 0));
		assertEquals("", sheet.getCellText(0, 1));
	}

	@Test
	public void indentStepsFromEachCellsOwnLevel() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("indent.xlsx"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		select(editor, new CellRange(0, 0, 0, 0));
		indent(editor, R.id.calc_act_align_indent_increase);
		// A1 is already at level 1 and A2 at 0, so one increase gives 2 and 1, not a common level.
		select(editor, new CellRange(0, 0, 1, 0));
		indent(editor, R.id.calc_act_align_indent_increase);
		assertEquals(2, sheet.getCellFormat(0, 0).getIndent());
		assertEquals(1, sheet.getCellFormat(1, 0).getIndent());

		// Decrease steps each cell down by one in the same way, A2 from 1 to 0.
		indent(editor, R.id.calc_act_align_indent_decrease);
		assertEquals(1, sheet.getCellFormat(0, 0).getIndent());
		assertEquals(0, sheet.getCellFormat(1, 0).getIndent());
	}

	@Test
	public void anIndentTappedWithoutAValueLeavesLaterEditsUndoable() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("tapped.xlsx"));
		select(editor, new CellRange(0, 0, 0, 0));
		// the indent picker's value tapped: the action comes without a value
		indent(editor, R.id.calc_act_align_indent);
		// After the indent that came without a value, an increase still leaves an undoable edit.
		indent(editor, R.id.calc_act_align_indent_increase);
		assertTrue(editor.bookUndoState.canUndo());
	}

	@Test
	public void indentChangesTheSheetOnTheMainThread() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("thread.xlsx"));
		select(editor, new CellRange(0, 0, 0, 0));
		Thread[] changedOn = new Thread[1];
		// Records the thread each undoable edit is reported on; the indent's change has to arrive
		// on the main looper's thread even though its task has a background step.
		editor.getEditorBookView().getUndoManager().addUndoableEditListener(e -> changedOn[0] = Thread.currentThread());
		indent(editor, R.id.calc_act_align_indent_increase);
		assertEquals(1, editor.getEditorBookView().getWorkbook().getCellFormat(0, 0).getIndent());
		assertSame(Looper.getMainLooper().getThread(), changedOn[0]);
	}

	/** Runs an indent action: its task applies it after a background step, under a progress dialog. */
	private static void indent(CalcEditorActivity editor, int id) throws Exception {
		run(editor, id, null);
		// run has already idled the main looper, so the latest dialog is the one the indent task
		// showed.
		Dialog progress = ShadowDialog.getLatestDialog();
		Wait.until("the indent task's progress dialog closed", () -> !progress.isShowing());
	}

	/**
	 * Sets the selection directly rather than by touch, then idles the main looper so whatever the
	 * change posts has run before the next action.
	 */
	static void select(CalcEditorActivity editor, CellRange range) {
		editor.getEditorBookView().setSelection(new SelectionRange(range));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fires the action by id with fresh params, setting the selected value only when one is given;
	 * null gives an action without a value, as the indent picker's tap sends.
	 */
	static void run(CalcEditorActivity editor, int id, Object selected) {
		ActionParams params = new ActionParams();
		if (selected != null) {
			Action2.setExtraSelected(params, selected);
		}
		editor.getAction(id).action(params);
		// Running what the action posted to the main thread lets callers assert right after the
		// call.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
