/*
 * Exercises the formula bar and cell entry in the editor. There are two ways in: type sets the
 * bar's text directly and presses the input button, while keys sends real key events through the
 * activity. move shifts the selection through the move action, and tapCell and tap send touches.
 * Every helper ends with idle, which moves the main looper clock forward so that delayed posts,
 * such as the bar's refresh, run before the asserts. Other tests in this package reuse these
 * static helpers.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.FunctionWizardPanel;
import com.tf.thinkdroid.common.app.ActionParams;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A value, a formula and a text with a line break typed into the formula bar of a new
 * book and put in the cells with the bar's input button; the bar shows a formula cell's formula;
 * a function picked in the function wizard goes into the bar as "=NAME()". On books made with
 * POI: the bar shows the tapped cell's text; values typed with keys and put in with the bar's
 * down and right buttons or with Enter move on to the next cell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class TypeIntoCellsTest {

	/**
	 * A fresh folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void typeIntoCellAFormulaANewline() throws Exception {
		// newBook makes a new book at that path in the temporary folder. The selection starts at
		// A1.
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "new.xls"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		EditText bar = editor.getFormulaInput();

		type(editor, "12");
		// 12 went into A1, and this move takes the selection to B1.
		move(editor, KeyEvent.KEYCODE_DPAD_RIGHT);
		type(editor, "=A1*2");
		assertEquals(24, sheet.getNumberValue(0, 1), 0);

		move(editor, KeyEvent.KEYCODE_DPAD_DOWN);
		// Row 1, column 1 (B2). Soft enter puts a line break into the bar text, append adds "two"
		// after it, and input commits "one\ntwo" to the cell.
		bar.requestFocus();
		bar.setText("one");
		editor.findViewById(R.id.calc_btn_soft_enter).performClick();
		bar.append("two");
		editor.findViewById(R.id.calc_btn_input).performClick();
		idle();
		assertEquals("one\ntwo", sheet.getCellText(1, 1));

		// the bar shows what the selected cell holds: a formula as its formula
		move(editor, KeyEvent.KEYCODE_DPAD_UP);
		// Moving up to B1 shows that cell's formula, not its value 24.
		assertEquals("=A1*2", bar.getText().toString());

		// the function wizard: SUM picked from the functions found for "SU"
		move(editor, KeyEvent.KEYCODE_DPAD_LEFT);
		// From B1, the move left reaches A1 and these two downs reach A3, row 2 column 0, where
		// the SUM result is read.
		move(editor, KeyEvent.KEYCODE_DPAD_DOWN);
		move(editor, KeyEvent.KEYCODE_DPAD_DOWN);
		FunctionWizardPanel panel = wizard(editor);
		panel.searchBox.setText("SU");
		ListView found = panel.findResultList;
		int sum = 0;
		// The search results are maps keyed by FUNCTION_NAME. The index moves on until SUM is
		// found, and the lookup throws once it passes the end if SUM is missing.
		while (!"SUM".equals(((java.util.Map) found.getAdapter().getItem(sum)).get("FUNCTION_NAME"))) {
			sum++;
		}
		// Clicks the row with the view the adapter builds for that position, with the position
		// also used as the id.
		found.performItemClick(found.getAdapter().getView(sum, null, found), sum, sum);
		idle();
		assertEquals("=SUM()", bar.getText().toString());
		// The text is inserted at the cursor, which sits between the parentheses. With A1 at 12
		// and B1 at 24, the formula gives 36.
		bar.getText().insert(bar.getSelectionStart(), "A1:B1");
		editor.findViewById(R.id.calc_btn_input).performClick();
		idle();
		assertEquals(36, sheet.getNumberValue(2, 0), 0);
		assertEquals("=SUM(A1:B1)", sheet.getCellFormula(2, 0));
	}

	/**
	 * A formula that reads its own cell is refused with a message and then put in all the same
	 * (the input forced once more), showing the result with its own cell read as 0.
	 */
	@Test
	public void formulaReadingItsOwnCellGoesInAfterTheMessage() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "new.xls"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		type(editor, "=A1+1");
		// The circular reference message shows as a toast.
		assertEquals(editor.getString(R.string.calc_msg_formula_circular_ref), ShadowToast.getTextOfLatestToast());
		assertEquals("=A1+1", sheet.getCellFormula(0, 0));
		assertEquals("1", sheet.getCellText(0, 0));
	}

	/**
	 * An apostrophe marks what follows as text ('12 holds the text 12, which a formula still
	 * reads as its number); 10% goes in as 0.1 shown as a percent.
	 */
	@Test
	public void anApostropheMarksTextAndAPercentIsAFraction() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "new.xls"));
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		type(editor, "'12");
		assertEquals("12", sheet.getCellText(0, 0));
		// The apostrophe is not shown, and the cell is stored as text.
		assertFalse(sheet.getCell(0, 0).isNumeric());
		move(editor, KeyEvent.KEYCODE_DPAD_RIGHT);
		type(editor, "=A1*2");
		assertEquals(24, sheet.getNumberValue(0, 1), 0);

		move(editor, KeyEvent.KEYCODE_DPAD_RIGHT);
		type(editor, "10%");
		// A delta of 1e-9 is used because 0.1 has no exact binary value.
		assertEquals(0.1, sheet.getNumberValue(0, 2), 1e-9);
		assertEquals("10%", sheet.getCellText(0, 2));
	}

	/** A tap on a cell shows that cell's text in the formula bar; a tap on another, that one's. */
	@Test
	public void aTappedCellsTextShowsInTheFormulaBar() throws Exception {
		// Row 0 holds "apple" in A1. Rows 1 to 3 are empty. Row 4 has "pear" in column 2, the cell
		// tapped first.
		CalcEditorActivity editor = open(new String[] {"apple"}, null, null, null, new String[] {"", "", "pear"});
		ScrollAfterTypingTest.tapCell(editor, 4, 2);
		assertEquals("pear", editor.getFormulaInput().getText().toString());
		ScrollAfterTypingTest.tapCell(editor, 0, 0);
		assertEquals("apple", editor.getFormulaInput().getText().toString());
	}

	/**
	 * Values typed in the formula bar and put in with its down button go down a column, with its
	 * right button along a row; the bar keeps the focus and shows the cell moved to.
	 */
	@Test
	public void theBarsDownAndRightButtonsMoveOn() throws Exception {
		// Row 1 holds "last" in column 4, and row 3 holds "end" in column 0. The two walks below
		// end on those cells, so the bar shows which cell the selection reached.
		CalcEditorActivity editor = open(new String[] {"n"}, new String[] {"", "", "", "", "last"}, null, new String[] {"end"});
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		EditText bar = editor.getFormulaInput();

		ScrollAfterTypingTest.tapCell(editor, 1, 0);
		// Tapping the bar focuses it, so the typed keys land in it.
		tap(bar);
		keys(editor, "12");
		click(editor, R.id.calc_btn_input_down);
		keys(editor, "24");
		click(editor, R.id.calc_btn_input_down);
		assertEquals(12, sheet.getNumberValue(1, 0), 0);
		assertEquals(24, sheet.getNumberValue(2, 0), 0);
		// 12 goes into row 1 and 24 into row 2. The second down leaves the selection on row 3, the
		// "end" cell.
		assertEquals(3, sheet.getSelection().getActiveRow());
		assertEquals("end", bar.getText().toString());

		ScrollAfterTypingTest.tapCell(editor, 1, 2);
		tap(bar);
		keys(editor, "7");
		click(editor, R.id.calc_btn_input_right);
		keys(editor, "8");
		click(editor, R.id.calc_btn_input_right);
		assertEquals(7, sheet.getNumberValue(1, 2), 0);
		assertEquals(8, sheet.getNumberValue(1, 3), 0);
		// 7 goes into column 2 and 8 into column 3, leaving the selection on column 4, the "last"
		// cell.
		assertEquals(4, sheet.getSelection().getActiveCol());
		assertEquals("last", bar.getText().toString());
	}

	/**
	 * Keys typed on the sheet after a tap on a cell: the first starts the edit, the rest go into
	 * the formula bar, and Enter puts the formula in the cell and moves down.
	 */
	@Test
	public void keysTypedOnTheSheetGoInWithEnter() throws Exception {
		// A1 holds 3, A2 holds 4, and B4 holds "next". B3, the cell tapped, gets 3 + 4 = 7.
		CalcEditorActivity editor = open(new String[] {"3"}, new String[] {"4"}, null, new String[] {"", "next"});
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		ScrollAfterTypingTest.tapCell(editor, 2, 1);
		keys(editor, "=A1+A2\n");
		assertEquals("=A1+A2", sheet.getCellFormula(2, 1));
		assertEquals(7, sheet.getNumberValue(2, 1), 0);
		// Enter moves the selection down one row, to the "next" cell.
		assertEquals(3, sheet.getSelection().getActiveRow());
		assertEquals("next", editor.getFormulaInput().getText().toString());
	}

	/** An .xlsx made with POI holding the rows (a number where the text is one), opened from the program's start. */
	private CalcEditorActivity open(String[]... rows) throws Exception {
		// Strings of digits alone become numeric cells, other non-empty strings become text, and
		// empty strings or null rows leave their cells absent. For example, {"", "", "pear"} fills
		// only column 2, while "12.5" would go in as text. A row is created once and reused for
		// its later cells.
		File file = dir.newFile("book.xlsx");
		try (XSSFWorkbook poi = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = poi.createSheet("Data");
			for (int r = 0; r < rows.length; r++) {
				for (int c = 0; rows[r] != null && c < rows[r].length; c++) {
					XSSFRow row = sheet.getRow(r) != null ? sheet.getRow(r) : sheet.createRow(r);
					if (rows[r][c].matches("[0-9]+")) {
						row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
					} else if (!rows[r][c].isEmpty()) {
						row.createCell(c).setCellValue(rows[r][c]);
					}
				}
			}
			poi.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		// Sizes the surface to 800 by 600, so that taps on cells have a laid-out sheet to hit.
		editor.surfaceBookView.surfaceChanged(editor.surfaceBookView.getHolder(), 0, 800, 600);
		return editor;
	}

	/** The formula bar's wizard button pressed: the panel the editor's popup builder holds. */
	static FunctionWizardPanel wizard(CalcEditorActivity editor) {
		// Pressing the wizard button builds the panel. It is then read from the controller's
		// private builder field by reflection.
		editor.findViewById(R.id.calc_btn_func_wizard).performClick();
		idle();
		return org.robolectric.util.ReflectionHelpers.<com.tf.thinkdroid.calc.edit.view.spopup.CalcSpopupMenuBuilder>getField(
				editor.getEditorUiManager().spopupController, "builder").functionWizardPanel;
	}

	/** Types the text as a keyboard does: each key to the window, then what the editor posts is run. */
	static void keys(CalcEditorActivity editor, String text) {
		// The virtual keyboard map turns each character into its key events, including any meta
		// keys it needs. A newline becomes Enter.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			editor.dispatchKeyEvent(key);
			// idle runs after each key-up, so the editor has handled one key before the next
			// arrives.
			if (key.getAction() == KeyEvent.ACTION_UP) {
				idle();
			}
		}
	}

	/** Taps the view, as a finger does. */
	static void tap(View view) {
		// The tap at (5, 5) is measured from the view's own top-left corner.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	/**
	 * Clicks the view with that id and runs what the click posts.
	 */
	static void click(CalcEditorActivity editor, int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	/**
	 * The bar is focused before its text is replaced, and the input button then commits that text
	 * to the selected cell.
	 */
	static void type(CalcEditorActivity editor, String text) {
		editor.getFormulaInput().requestFocus();
		editor.getFormulaInput().setText(text);
		editor.findViewById(R.id.calc_btn_input).performClick();
		idle();
	}

	/**
	 * Runs the move action with the given arrow key code, moving the selection one cell that way.
	 */
	static void move(CalcEditorActivity editor, int key) {
		ActionParams params = new ActionParams(1);
		params.put("moveKeyCode", key);
		editor.getAction(R.id.calc_act_move_selection).action(params);
		idle();
	}

	/** runs what the editor posts, the formula bar's text 200 ms later among them */
	static void idle() {
		// idleFor moves the looper clock forward 500 ms and runs every task posted with a delay up
		// to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
