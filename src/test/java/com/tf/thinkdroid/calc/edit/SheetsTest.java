/*
 * Checks the sheet tab menu and tab renaming against the workbook model. The test writes a
 * one-sheet book with POI and opens it in the editor. It calls EditorTabWidget's gesture callbacks
 * directly and reads the sheet names back through names after every step. Each menu action works
 * on the selected tab and also changes which tab is selected, so every step relies on the ones
 * before it and their order matters.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.ContextMenuTest;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The sheet tab's menu (a tap on the selected tab: insert, duplicate, hide, delete) and
 * renaming a tab by a double tap, each reaching the book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SheetsTest {

	/**
	 * A fresh folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void insertCopyRenameHideDelete() throws Exception {
		File file = dir.newFile("book.xlsx");
		XSSFWorkbook poi = new XSSFWorkbook();
		// A1 of Data holds 5, so the duplicate can be shown to carry the cell values along.
		poi.createSheet("Data").createRow(0).createCell(0).setCellValue(5);
		FileOutputStream out = new FileOutputStream(file);
		poi.write(out);
		out.close();
		poi.close();
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		EditorTabWidget tabs = editor.getEditorUiManager().getTabWidget();
		Workbook2 book = editor.getBook();

		// the selected tab is Data: a new sheet and a copy come after it
		tab(editor, R.id.calc_act_tab_insert);
		// The new sheet goes right after the selected tab, Data.
		assertEquals("Data,Sheet2", names(book));
		tab(editor, R.id.calc_act_tab_duplicate);
		// The copy also goes straight after Data, ahead of Sheet2, and its name gets " (2)".
		assertEquals("Data,Data (2),Sheet2", names(book));
		// Sheet index 1 is the copy, and its A1 holds the 5 copied from Data.
		assertEquals(5.0, book.getSheet(1).getNumberValue(0, 0), 0);

		// a double tap on the selected tab opens its title for editing
		tabs.onDoubleTap(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// The double tap has opened the title field, and the new name is set on it directly. The
		// done button commits it, and idle runs the rename the editor posts.
		tabs.titleField.setText("Costs");
		editor.findViewById(R.id.calc_btn_edit_done).performClick();
		idle();
		assertEquals("Costs,Data (2),Sheet2", names(book));
		// The renamed tab stays the selected one.
		assertEquals("Costs", tabs.selectedTab.name);

		tab(editor, R.id.calc_act_tab_hide);
		// Hiding the selected first sheet moves the selection to the next visible tab, Data (2).
		assertTrue(book.getSheet(0).isHidden());
		assertEquals("Data (2)", tabs.selectedTab.name);

		tab(editor, R.id.calc_act_tab_delete);
		// Deleting asks for confirmation first, and the positive button answers yes.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Data (2) was the selected tab and is the one removed. Costs is still listed because
		// names also reads hidden sheets.
		assertEquals("Costs,Sheet2", names(book));
		assertEquals("Sheet2", tabs.selectedTab.name);
	}

	/** A tap on the selected tab (the first one shown) opens the tab menu; its item pressed. */
	private static void tab(CalcEditorActivity editor, int id) {
		// The tap at (5, 5) lands on the first tab shown, which is the selected one.
		EditorTabWidget tabs = editor.getEditorUiManager().getTabWidget();
		MotionEvent tap = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0);
		// Both callbacks get the same tap, the way a gesture detector reports a single tap. idle
		// then lets the menu show before its item is pressed.
		tabs.onSingleTapUp(tap);
		tabs.onSingleTapConfirmed(tap);
		idle();
		// The 16 is passed as it stands, with the item's id.
		ContextMenuTest.pressItem(editor, 16, id);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the names of all sheets, hidden ones included, in book order with commas. For example,
	 * Data and Sheet2 give "Data,Sheet2".
	 */
	private static String names(Workbook2 book) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < book.getSheetCount(); i++) {
			names.append(i == 0 ? "" : ",").append(book.getSheet(i).name);
		}
		return names.toString();
	}
}
