/*
 * Adds, opens and deletes hyperlinks in a new book, through the insert tab, the context menu or
 * actions called directly, and answers the dialogs through fields and press. fields takes the
 * latest dialog as a HyperlinkDialog and collects its EditText views depth-first in child order.
 * The tests rely on that order putting the display text first and the address second. press clicks
 * a button of the latest alert dialog and idles the main looper, so the dialog meant must be the
 * latest one shown.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.ContextMenuTest;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Hyperlinks: added through the insert tab's hyperlink dialog, opened (after the user
 * agrees to leave the document) and deleted from the cell's context menu; links to a place and a
 * file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class HyperlinksTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void addOpenDeleteHyperlink() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("links.xlsx"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		sheet.getOrCreateRow(0).getOrCreateCell(0).setText("home");
		FormatCellsTest.select(editor, new CellRange(0, 0, 0, 0));
		// A1's font index before the link, used to see it change when the link is added and come
		// back when it is removed.
		short plainFont = sheet.getCellFormat(0, 0).fontIndex;

		// add (Insert on the action bar, its hyperlink item): the dialog offers the cell's text to
		// show and an address to fill in
		CalcEditorScreens.pressInsert(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_insert_hyperlink);
		List<EditText> fields = fields();
		// The display field starts with the cell's text.
		assertEquals("home", fields.get(0).getText().toString());
		fields.get(1).setText("http://example.com/start");
		press(DialogInterface.BUTTON_POSITIVE);
		CVHyperlink link = sheet.hyperlinkStore.getHyperlink(0, 0);
		assertEquals("http://example.com/start", link.getAddress());
		assertEquals("home", sheet.getCellText(0, 0));
		// Adding the link gives the cell a different font.
		assertTrue(sheet.getCellFormat(0, 0).fontIndex != plainFont);

		// open (the cell's context menu): after the question, the address goes to the application
		// that views it
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_open_hyperlink);
		// The positive answer to the leave-the-document question starts an ACTION_VIEW intent
		// carrying the address.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/start", started.getDataString());

		// delete (the context menu): the link goes, the cell keeps its text in the plain format
		ContextMenuTest.pressContextItem(editor, R.id.calc_act_remove_hyperlink);
		// After removal, the cell keeps its text and gets back the font index it had before the
		// link.
		assertNull(sheet.hyperlinkStore.getHyperlink(0, 0));
		assertEquals("home", sheet.getCellText(0, 0));
		assertEquals(plainFont, sheet.getCellFormat(0, 0).fontIndex);
	}

	@Test
	public void aLinkOnAnEmptyCellToAPlaceInTheBook() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("place.xlsx"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		FormatCellsTest.select(editor, new CellRange(1, 1, 1, 1));

		FormatCellsTest.run(editor, R.id.calc_act_insert_hyperlink, null);
		List<EditText> fields = fields();
		// Empty B2 gets the display text totals and the address D5.
		fields.get(0).setText("totals");
		fields.get(1).setText("D5");
		press(DialogInterface.BUTTON_POSITIVE);
		// D5 is stored as the link's location, not as its address.
		assertEquals("D5", sheet.hyperlinkStore.getHyperlink(1, 1).getLocation());
		assertEquals("totals", sheet.getCellText(1, 1));

		// opening it selects the place, no other application
		FormatCellsTest.run(editor, R.id.calc_act_open_hyperlink, null);
		// Opening selects D5, which is CellRange(4, 3, 4, 3). No question is pressed and no
		// activity starts.
		assertEquals(new CellRange(4, 3, 4, 3), sheet.getSelection().getActiveRange());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void aLinkToAFileOpensTheFile() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(dir.newFile("file.xlsx"));
		FormatCellsTest.select(editor, new CellRange(2, 2, 2, 2));
		FormatCellsTest.run(editor, R.id.calc_act_insert_hyperlink, null);
		// Only the address field is filled; the display text is left as the dialog gives it.
		fields().get(1).setText("/sdcard/report.pdf");
		press(DialogInterface.BUTTON_POSITIVE);

		FormatCellsTest.run(editor, R.id.calc_act_open_hyperlink, null);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("file:///sdcard/report.pdf", started.getDataString());
	}

	/** The text fields of the hyperlink dialog showing now: display text, address. */
	static List<EditText> fields() {
		HyperlinkDialog dialog = (HyperlinkDialog) ShadowDialog.getLatestDialog();
		List<EditText> found = new ArrayList<EditText>();
		// Starts from the dialog window's decor view, so fields anywhere in its layout are found.
		collect(dialog.getWindow().getDecorView(), found);
		return found;
	}

	private static void collect(View view, List<EditText> found) {
		// An EditText is taken as it is; any other group is walked child by child in index order,
		// which keeps the fields in layout order.
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	static void press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
