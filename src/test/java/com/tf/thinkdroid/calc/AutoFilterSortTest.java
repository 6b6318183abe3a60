/*
 * load writes a four-row csv, reads it into a fresh Workbook2 through FallbackFilter and returns
 * its active sheet, without making any activity or view. The tests take the score column's
 * AutoFilterItem from an ActiveArea over A1:B5 and call its sort and filter methods directly.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Autofilter: a csv book opened through the viewer's loader filters is sorted by a filter
 * column both ways (rows move whole), filtered to one value and shown whole again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoFilterSortTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private SheetModel load() throws Exception {
		File file = dir.newFile("scores.csv");
		Files.write(file.toPath(), "name,score\r\nann,30\r\nbob,10\r\ncid,20\r\ndan,10\r\n".getBytes(StandardCharsets.UTF_8));
		Workbook2 book = new Workbook2();
		FallbackFilter filter = new FallbackFilter(new LoaderFilterFactory(), book, null, file.getName(), new int[] {211});
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		ctx.url = "UTF-8";
		filter.setFileFilterContext(ctx);
		// doFilter must report success, or the test stops here.
		assertTrue(filter.doFilter());
		return book.getActiveSheet();
	}

	/**
	 * Reads data rows 1–4 of a column, skipping the header.
	 */
	private static String[] column(SheetModel sheet, int col) {
		String[] texts = new String[4];
		for (int r = 1; r <= 4; r++) {
			texts[r - 1] = sheet.getCellText(r, col);
		}
		return texts;
	}

	@Test
	public void sortAndFilterByColumn() throws Exception {
		SheetModel sheet = load();
		AutoFilterItem score = new ActiveArea(sheet, new CellRange(0, 0, 4, 1)).getItem(1);

		// Ascending: cid, with score 20, lands in row index 3, so whole rows move.
		score.apply(true);
		assertArrayEquals(new String[] {"10", "10", "20", "30"}, column(sheet, 1));
		assertEquals("cid", sheet.getCellText(3, 0));
		// Descending from there: the two 10s keep bob before dan.
		score.apply(false);
		assertArrayEquals(new String[] {"ann", "cid", "bob", "dan"}, column(sheet, 0));
		assertEquals("name", sheet.getCellText(0, 0));

		assertArrayEquals(new Object[] {"10", "20", "30"}, score.getItemList().items);
		// Keeps the rows with 10: ann in row 1 is hidden, bob in row 3 stays, and the header stays
		// shown.
		score.applyEqualFilter("10");
		assertTrue(sheet.isRowHidden(1));
		assertFalse(sheet.isRowHidden(3));
		assertFalse(sheet.isRowHidden(0));
		score.clearFilter();
		assertFalse(sheet.isRowHidden(1));
	}

	@Test
	public void mergedCellsAreNotSorted() throws Exception {
		SheetModel sheet = load();
		// Merges A3:A4, which lies inside the sorted area.
		sheet.mergedCells.add(new CellRange(2, 0, 3, 0));
		try {
			new ActiveArea(sheet, new CellRange(0, 0, 4, 1)).getItem(1).apply(true);
			fail();
		} catch (NonSortableException e) {
			assertEquals("INVALID_MERGED_CELL", e.getMessage());
		}
		// bob is still in row index 2, so the refused sort moved nothing.
		assertEquals("bob", sheet.getCellText(2, 0));
	}
}
