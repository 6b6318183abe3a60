/*
 * Builds small .xlsx workbooks with Apache POI in a temporary folder, opens each through
 * CalcEditorScreens.editor and checks what the editor's book holds. The pivot test writes the data
 * rows and the pivot's shown cells by hand, edits a cell so there is something to save, runs the
 * save action, waits until the document is no longer modified and the action manager is idle,
 * checks the saved cache source with POI, then reopens the file in the editor. The formula test
 * leaves all results uncached but one, then checks both the read results and the recalculation
 * after typing. assertSums and put serve both tests.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.common.framework.context.ActionManager;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.app.ActionParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import host.Wait;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.DataConsolidateFunction;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFPivotTable;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An .xlsx in the editor the launcher opens, through the calc-level reader: a pivot table read
 * (its cache read again from the cells, as the file asks), shown and kept after a save; formulas
 * read with the results the file keeps, or computed where it keeps none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class XlsxReadInEditorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void pivotTableIsReadShownAndKeptAfterASave() throws Exception {
		XSSFWorkbook book = new XSSFWorkbook();
		XSSFSheet sheet = book.createSheet("Data");
		// A header row and three data rows; North appears twice, so the sums by region are North
		// 10+5=15 and South 20, with a grand total of 35.
		Object[][] rows = { { "Region", "Amount" }, { "North", 10 }, { "South", 20 }, { "North", 5 } };
		for (int r = 0; r < rows.length; r++) {
			put(sheet, r, 0, rows[r][0]);
			put(sheet, r, 1, rows[r][1]);
		}
		// the sum of the amounts by region in D1, its cells as a spreadsheet saves them
		XSSFPivotTable table = sheet.createPivotTable(new AreaReference("A1:B4", SpreadsheetVersion.EXCEL2007),
				new CellReference("D1"));
		// Groups by column A (Region) and sums column B (Amount); that sum is data field 0, the
		// index assertSums passes to getValue and getGrandTotal.
		table.addRowLabel(0);
		table.addColumnLabel(DataConsolidateFunction.SUM, 1);
		// The shown cells go in D1:E4 (columns 3 and 4), as a spreadsheet saves them; assertSums
		// later reads E2 (row 1, column 4) and expects "15".
		Object[][] shown = { { "Row Labels", "Sum of Amount" }, { "North", 15 }, { "South", 20 }, { "Grand Total", 35 } };
		for (int r = 0; r < shown.length; r++) {
			put(sheet, r, 3, shown[r][0]);
			put(sheet, r, 4, shown[r][1]);
		}
		File file = dir.newFile("sales.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}

		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		assertSums((CalcSheet) editor.getBook().getSheet(0));
		// A7 lies below the data and the pivot, so typing there changes nothing the pivot reads
		// while still marking the book modified.
		CalcEditorScreens.select(editor, 6, 0, 6, 0);
		TypeIntoCellsTest.type(editor, "checked");
		editor.getAction(R.id.calc_act_save).action(new ActionParams(4));
		ActionManager actions = ActionManager.getInstance(editor);
		// The save may end after the action call returns; reading the file before both flags
		// settle could see it unwritten.
		Wait.until("the book saved", () -> !editor.getDocumentContext().isModified() && !actions.isBusy());

		try (XSSFWorkbook poi = new XSSFWorkbook(file)) {
			XSSFPivotTable saved = poi.getSheetAt(0).getPivotTables().get(0);
			// The saved pivot must still take its cache from the data range A1:B4.
			assertEquals("A1:B4", saved.getPivotCacheDefinition().getCTPivotCacheDefinition().getCacheSource()
					.getWorksheetSource().getRef());
		}
		// A second editor on the saved file shows that both the typed text and the pivot table
		// survived the save.
		CalcSheet again = (CalcSheet) CalcEditorScreens.editor(file).getBook().getSheet(0);
		assertEquals("checked", again.getCellText(6, 0));
		assertSums(again);
	}

	/** The table sums its cache by region, and the sheet shows its cells. */
	private static void assertSums(CalcSheet sheet) {
		// The row items come back as one-element lists, one per region, in the order North then
		// South. getValue takes the row key, no column key (null) and data field 0. The sheet cell
		// E2 must show the integral sum without decimals.
		assertEquals(1, sheet.pivotTables.size());
		PivotTableModel table = sheet.pivotTables.iterator().next();
		assertEquals(Arrays.asList(Arrays.asList("North"), Arrays.asList("South")), table.getRowItems());
		assertEquals(15.0, table.getValue(Arrays.asList("North"), null, 0).doubleValue(), 0);
		assertEquals(35.0, table.getGrandTotal(0).doubleValue(), 0);
		assertEquals("15", sheet.getCellText(1, 4));
	}

	@Test
	public void formulasAreReadWithOrWithoutTheirResults() throws Exception {
		XSSFWorkbook book = new XSSFWorkbook();
		XSSFRow row = book.createSheet("Sums").createRow(0);
		// A1 is 3, so B1 = 3*2 = 6, C1 = SUM(3, 6) = 9 and D1 = 3>2 = TRUE. None of these has a
		// result in the file, so the editor must compute them.
		row.createCell(0).setCellValue(3);
		row.createCell(1).setCellFormula("A1*2");
		row.createCell(2).setCellFormula("SUM(A1:B1)");
		row.createCell(3).setCellFormula("A1>2");
		// its result kept in the file, as a number ("n")
		row.createCell(4).setCellFormula("A1+1");
		// Only E1 is evaluated before writing, so only its result (3+1 = 4) is kept in the file.
		book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(row.getCell(4));
		File file = dir.newFile("sums.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}

		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		SpreadsheetSheet sums = editor.getBook().getSheet(0);
		assertEquals("6", sums.getCellText(0, 1));
		assertEquals("9", sums.getCellText(0, 2));
		assertEquals("TRUE", sums.getCellText(0, 3));
		assertEquals("4", sums.getCellText(0, 4));
		// they stay formulas: a new A1 gives new results
		TypeIntoCellsTest.type(editor, "5");
		assertEquals("10", sums.getCellText(0, 1));
		assertEquals("15", sums.getCellText(0, 2));
		assertEquals("6", sums.getCellText(0, 4));
	}

	private static void put(XSSFSheet sheet, int r, int c, Object value) {
		// Reuses a row that already exists, so cells put earlier in the same row stay.
		XSSFRow row = sheet.getRow(r) != null ? sheet.getRow(r) : sheet.createRow(r);
		// Integer values become numeric cells; anything else is cast to String, so other types
		// throw ClassCastException.
		if (value instanceof Integer) {
			row.createCell(c).setCellValue(((Integer) value).intValue());
		} else {
			row.createCell(c).setCellValue((String) value);
		}
	}
}
