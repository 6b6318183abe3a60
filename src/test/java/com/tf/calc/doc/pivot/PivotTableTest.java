/*
 * Builds a one-sheet book from a small sales table, makes a pivot cache from its range and a pivot
 * table with Region on rows, Item on columns and Sales summed and counted, then checks the sums,
 * counts and grand totals the table reports. The cache is added to the book and the table to the
 * sheet before any fields are placed. A range holding only the header row must fail with a
 * PivotCacheException.
 */
package com.tf.calc.doc.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.spreadsheet.doc.CellRange;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A pivot cache and table built from a range give the summary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PivotTableTest {

	@Test
	public void pivotSummary() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		// Lower-case "east" is expected to fold into "East": field 0 has three items, East, West
		// and North, and East sums 10 + 7 = 17.
		Object[][] data = { { "Region", "Item", "Sales" }, { "East", "Pen", 10d }, { "West", "Pen", 5d },
				{ "east", "Ink", 7d }, { "West", "Ink", null }, { "North", "Pen", 3d } };
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < 3; c++) {
				s.setCell(r, c, data[r][c]);
			}
		}
		// West's empty Ink sale becomes a formula over an empty cell, which counts as 2. So West
		// totals 5 + 2 = 7, the grand sum is 10 + 5 + 7 + 2 + 3 = 27, and the count is 5.
		s.setCellFormula(4, 2, "=B9+2");
		PivotCache cache = PivotCache.fromRange(s, new CellRange(0, 0, 5, 2));
		book.addPivotCache(cache);
		assertEquals(3, cache.getFieldCount());
		assertEquals(3, cache.getField(0).getItemCount());

		PivotTableModel table = new PivotTableModel("PivotTable1", cache);
		s.pivotTables.add(table);
		// Lookup by field name ignores case here: "region" finds the "Region" header, index 0.
		table.addRowField(cache.findFieldIndex("region"));
		table.addColumnField(1);
		table.addDataField(2, PivotDataField.SUM);
		table.addDataField(2, PivotDataField.COUNT);
		assertEquals("Sum of Sales", table.dataFieldList.get(0).name);

		List<Object> east = Collections.<Object>singletonList("East");
		List<Object> west = Collections.<Object>singletonList("West");
		List<Object> pen = Collections.<Object>singletonList("Pen");
		assertEquals(Arrays.asList(east, west, Collections.<Object>singletonList("North")), table.getRowItems());
		assertEquals(Double.valueOf(17), table.getValue(east, null, 0));
		assertEquals(Double.valueOf(7), table.getValue(west, null, 0));
		assertEquals(Double.valueOf(10), table.getValue(east, pen, 0));
		// A null row key totals one column over all rows: Pen is 10 + 5 + 3 = 18.
		assertEquals(Double.valueOf(18), table.getValue(null, pen, 0));
		assertNull(table.getValue(Collections.<Object>singletonList("North"), Collections.<Object>singletonList("Ink"), 0));
		assertEquals(Double.valueOf(27), table.getGrandTotal(0));
		assertEquals(Double.valueOf(5), table.getGrandTotal(1));

		// A header-only range has no data rows, and the test expects error code 0.
		try {
			PivotCache.fromRange(s, new CellRange(0, 0, 0, 2));
			fail("a range without data gave a cache");
		} catch (PivotCacheException e) {
			assertEquals(0, e.code);
		}
	}
}
