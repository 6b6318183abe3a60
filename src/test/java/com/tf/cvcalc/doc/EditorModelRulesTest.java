/*
 * Checks the spreadsheet model operations that editor actions build on. Each test sets up a small
 * model, applies one operation and asserts the exact cells, objects or order left behind. Several
 * tests show that copies are deep: moving a range in a copy must not move the source. Ranges are
 * built as CellRange(firstRow, firstCol, lastRow, lastCol), so (0, 0, 4, 4) is A1:E5.
 */
package com.tf.cvcalc.doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.func.DefaultFunctionResolver;
import com.tf.cvcalc.doc.util.TextUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.util.RangeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The model rules the calc editor's edits rest on: what is left of a range once others are cut
 * out of it, hyperlinks found and moved by range, conditional-format rules by group and priority,
 * autofilter states kept for undo, array formulas a range holds wholly or in part, the function
 * wizard's categories, sheets inserted, copied and removed, a block kept as it was for paste and undo,
 * and which addresses count as absolute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditorModelRulesTest {

	@Test
	public void subtractLeavesExactlyTheUncoveredCells() {
		RangeGroup cut = new RangeGroup();
		cut.add(new CellRange(1, 1, 2, 2));
		// This cut reaches past the target's bottom and right, so only its overlap with the
		// target, row 5, is taken away.
		cut.add(new CellRange(4, 0, 6, 9));
		RangeGroup pieces = new RangeGroup();
		RangeUtil.subtract(new CellRange(0, 0, 4, 4), cut, pieces);
		int cells = 0;
		for (int i = 0; i < pieces.size(); i++) {
			CellRange p = pieces.get(i);
			cells += p.getSpanCount();
			// Every piece must miss every cut range and every other piece; together with the cell
			// count this shows the pieces cover each uncovered cell exactly once.
			for (int j = 0; j < cut.size(); j++) {
				assertFalse(p.overlaps(cut.get(j)));
			}
			for (int j = i + 1; j < pieces.size(); j++) {
				assertFalse(p.overlaps(pieces.get(j)));
			}
		}
		// 25 cells, less the 4 of B2:C3 and the 5 of row 5
		assertEquals(16, cells);

		RangeGroup whole = new RangeGroup();
		// D1:E1 touches no cut range, so subtract gives back a single piece equal to it.
		RangeUtil.subtract(new CellRange(0, 3, 0, 4), cut, whole);
		assertEquals(new CellRange(0, 3, 0, 4), whole.get(0));
		RangeGroup none = new RangeGroup();
		// (5,3,6,4) lies wholly inside the second cut range, so no piece is left.
		RangeUtil.subtract(new CellRange(5, 3, 6, 4), cut, none);
		assertEquals(0, none.size());

		CellRange[] ranges = { new CellRange(0, 0, 1, 1), new CellRange(5, 3, 6, 4) };
		CellRange[] copy = RangeUtil.copyOf(ranges);
		// copyOf copies each range, not just the array: shifting the copy leaves the original at
		// row 0.
		copy[0].shift(10, 0);
		assertEquals(0, ranges[0].firstRow);
		// getBounds is the smallest box around all the ranges: rows 0 to 6, columns 0 to 4.
		assertEquals(new CellRange(0, 0, 6, 4), RangeUtil.getBounds(ranges));
	}

	@Test
	public void hyperlinksFoundRemovedAndCopiedByRange() {
		HyperlinkStore store = new HyperlinkStore();
		CVHyperlink a = new CVHyperlink(new CellRange(0, 0, 0, 1));
		a.setAddress("http://example.com");
		CVHyperlink b = new CVHyperlink(new CellRange(5, 5, 5, 5));
		store.addHyperlink(a);
		store.addHyperlink(b);
		// Only the link with an address counts as valid; b has a range but no address.
		assertTrue(a.isValid());
		assertFalse(b.isValid());

		// The query overlaps a at cell (0,1) but misses b at (5,5), so one link is found.
		assertEquals(1, store.getHyperlinks(new CellRange(0, 1, 3, 3)).size());
		HyperlinkStore saved = store.copy();
		saved.getLink(0).range.shift(2, 0);
		assertEquals(0, a.range.firstRow);

		// The selection covers only one of a's two cells, yet all of a is removed, while the
		// earlier copy still holds both links.
		store.removeHyperlinks(new SelectionRange(new CellRange(0, 1, 0, 1)));
		assertEquals(1, store.size());
		assertSame(b, store.getLink(0));
		assertEquals(2, saved.size());
	}

	@Test
	public void conditionalFormatRulesByGroupAndPriority() {
		CFRuleList list = new CFRuleList();
		RangeGroup g0 = new RangeGroup();
		g0.add(new CellRange(0, 0, 9, 0));
		list.setRanges(0, g0);
		RangeGroup g1 = new RangeGroup();
		g1.add(new CellRange(0, 2, 9, 2));
		list.setRanges(1, g1);
		// A CFRule's first argument picks its range group and its second its priority; rules is
		// kept sorted by priority whatever the order of adding: early, middle, late.
		CFRule late = new CFRule(0, 3, new byte[] { 1 }, null, null);
		CFRule early = new CFRule(1, 1, null, null, null);
		CFRule middle = new CFRule(0, 2, null, null, null);
		list.add(late, false);
		list.add(early, false);
		list.add(middle, true);
		// size counts range groups, not rules.
		assertEquals(2, list.size());
		assertArrayEquals(new Object[] { early, middle, late }, list.rules.toArray());
		assertArrayEquals(new Object[] { middle, late }, list.getRules(0).toArray());

		RangeGroup moved = new RangeGroup();
		moved.add(new CellRange(0, 3, 9, 3));
		// setRanges on an existing index replaces that group with the very object given.
		list.setRanges(1, moved);
		assertSame(moved, list.get(1));
		list.removeRule(middle);
		assertArrayEquals(new Object[] { late }, list.getRules(0).toArray());
	}

	@Test
	public void autofilterStatesKeptAndPutBack() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		sheet.setCell(0, 0, "Fruit");
		sheet.setCell(1, 0, "apple");
		sheet.setCell(2, 0, "pear");
		sheet.setCell(3, 0, "apple");
		// The area spans columns 0 and 1, so it has one filter item per column, two in all.
		ActiveArea area = new ActiveArea(sheet, new CellRange(0, 0, 3, 1));
		sheet.autoFilter = area;
		assertEquals(2, area.getFilterCount());
		assertFalse(area.isActive());

		// Filtering column 0 for apple hides row 2, the pear row, and makes the area active.
		area.getItem(0).applyEqualFilter("apple");
		assertTrue(area.isActive());
		assertTrue(sheet.isRowHidden(2));
		boolean[] states = area.getFilterStates();
		assertArrayEquals(new boolean[] { true, false }, states);
		// The clone is the undo copy of the item; its range is its own column only, rows 0 to 3 of
		// column 0.
		AutoFilterItem saved = (AutoFilterItem) area.getItem(0).clone();
		assertEquals(new CellRange(0, 0, 3, 0), saved.getRange());

		// dispose takes the filter off and shows the hidden rows again.
		area.dispose();
		assertFalse(area.isActive());
		assertFalse(sheet.isRowHidden(2));

		ActiveArea rebuilt = new ActiveArea(sheet, new CellRange(0, 0, 3, 1));
		// The saved item came from the disposed area, so setFilters must point it at the new one,
		// as the assertSame checks.
		rebuilt.setFilters(new AutoFilterItem[] { saved });
		assertSame(rebuilt, rebuilt.getItem(0).activeArea);
		assertTrue(rebuilt.isActive());
		rebuilt.setFilterStates(new boolean[] { false, true });
		assertArrayEquals(new boolean[] { false, true }, rebuilt.getFilterStates());
	}

	@Test
	public void arrayFormulaCrossingARangeIsOnlyPartlyInIt() {
		ArrayFormulas arrays = new ArrayFormulas();
		ArrayFormulaRecord inside = new ArrayFormulaRecord(new CellRange(1, 1, 2, 1), new byte[] { 1 });
		ArrayFormulaRecord crossing = new ArrayFormulaRecord(new CellRange(3, 0, 6, 0), new byte[] { 2 });
		arrays.add(inside);
		arrays.add(crossing);
		// Rows 0 to 4, columns 0 to 2: inside lies wholly in it and crossing (rows 3 to 6) only
		// partly, so both intersect but only one is contained.
		CellRange moved = new CellRange(0, 0, 4, 2);
		assertEquals(2, arrays.subsetIntersecting(moved).size());
		assertEquals(1, arrays.subsetContainedIn(moved).size());
		// indexAt gives the index of the record covering a cell: (5,0) is in crossing at index 1,
		// while (5,1) is in none and gives -1.
		assertEquals(1, arrays.indexAt(5, 0));
		assertEquals(-1, arrays.indexAt(5, 1));

		ArrayFormulas saved = new ArrayFormulas();
		saved.add((ArrayFormulaRecord) crossing.clone());
		// Column 0, rows 0 to 9, wholly holds crossing but not inside, which is in column 1, so
		// only inside is left.
		arrays.removeAll(arrays.subsetContainedIn(new CellRange(0, 0, 9, 0)));
		assertEquals(1, arrays.size());
		assertSame(inside, arrays.getEntry(0));
		arrays.addAll(saved);
		assertEquals(new CellRange(3, 0, 6, 0), arrays.get(4, 0).range);
	}

	@Test
	public void functionWizardCategories() {
		// getNames takes a category index; -1 gives every name, and the counts for categories 0 to
		// 8 add up to that total.
		java.util.List<String> math = java.util.Arrays.asList(FunctionRegistry.getNames(2));
		assertTrue(math.contains("SUM") && math.contains("ROUND"));
		assertFalse(math.contains("IF"));
		assertTrue(java.util.Arrays.asList(FunctionRegistry.getNames(7)).contains("IF"));
		assertEquals(FunctionRegistry.getNames(-1).length, java.util.Arrays.stream(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 })
				.map(c -> FunctionRegistry.getNames(c).length).sum());

		// With -1 as the first argument, lookup goes by name regardless of case, so sum finds SUM;
		// an unknown name gives null.
		FunctionInfo sum = FunctionRegistry.lookup(-1, "sum");
		assertEquals("SUM", sum.getName());
		assertEquals("4", sum.code);
		assertEquals(-1, sum.repeatCount);
		// lookup can also go by the id a resolver gives for a name, with a null name.
		FunctionInfo round = FunctionRegistry.lookup(new DefaultFunctionResolver().resolveId("Round"), null);
		assertEquals(2, round.argCount);
		assertEquals(0, round.repeatCount);
		assertEquals(null, FunctionRegistry.lookup(-1, "NOSUCH"));
	}

	@Test
	public void sheetsInsertedAndCopied() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		SheetModel first = book.getSheet(0);
		SheetModel second = book.getSheet(1);
		second.setCell(0, 0, Double.valueOf(7));
		first.setCellFormula(0, 0, "=Sheet2!A1*2");
		first.setCell(1, 0, "text");
		first.mergedCells.add(new CellRange(2, 0, 2, 1));
		first.hyperlinkStore.addHyperlink(new CVHyperlink(new CellRange(1, 0, 1, 0)));
		book.setActiveSheet(1);

		// Inserting at 1 moves the second sheet to index 2, gives the new sheet the next free
		// name, Sheet3, and moves the active index from 1 to 2, so the same sheet stays active.
		book.insertSheet(1);
		assertEquals("Sheet3", book.getSheet(1).name);
		assertSame(second, book.getSheet(2));
		assertEquals(2, book.getActiveSheetIndex());
		// The formula still follows the moved sheet by name: 8 times 2 gives 16.
		second.setCell(0, 0, Double.valueOf(8));
		assertEquals(16, first.getNumberValue(0, 0), 0);

		// copySheet(0) puts the copy right after its source, at index 1, named Sheet1 (2); the
		// active sheet moves again, to index 3.
		book.copySheet(0);
		SheetModel copy = book.getSheet(1);
		assertEquals("Sheet1 (2)", copy.name);
		assertSame(first, book.getSheet(0));
		assertEquals(3, book.getActiveSheetIndex());
		assertEquals("text", copy.getCellText(1, 0));
		assertEquals(16, copy.getNumberValue(0, 0), 0);
		assertEquals(new CellRange(2, 0, 2, 1), copy.mergedCells.getAt(2, 1));
		// Changing the copy's cell and hyperlink leaves the first sheet's as they were, so cells
		// and links are copied deeply.
		copy.setCell(1, 0, "changed");
		copy.hyperlinkStore.getLink(0).range.shift(1, 0);
		assertEquals("text", first.getCellText(1, 0));
		assertEquals(1, first.hyperlinkStore.getLink(0).range.firstRow);

		book.setActiveSheet(0);
		// Copying the active sheet again takes the next number, Sheet1 (3), and makes the copy
		// active at index 1.
		book.copyActiveSheet();
		assertEquals("Sheet1 (3)", book.getActiveSheet().name);
		assertEquals(1, book.getActiveSheetIndex());

		copy.setVisibility((byte) 0x20);
		assertTrue(copy.isHidden());
		copy.setVisibility((byte) 0x10);
		assertFalse(copy.isHidden());
	}

	@Test
	public void sheetRemovedBeforeAReferencedOne() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(3);
		SheetModel first = book.getSheet(0);
		SheetModel third = book.getSheet(2);
		third.setCell(0, 0, Double.valueOf(7));
		first.setCellFormula(0, 0, "=Sheet3!A1*2");

		// Removing the middle sheet moves Sheet3 down to index 1; the formula keeps its text and
		// still reads that sheet.
		book.removeSheet(1);
		assertEquals("=Sheet3!A1*2", first.getCellFormula(0, 0));
		third.setCell(0, 0, Double.valueOf(8));
		assertEquals(16, first.getNumberValue(0, 0), 0);
	}

	@Test
	public void clonedRangeKeepsTheBlockAsItWas() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		// The fourth argument is the cell's style index, which the clone must keep: getCellStyle
		// gives 3.
		sheet.setCell(2, 2, Double.valueOf(5), 3);
		sheet.setCell(3, 3, "kept");
		sheet.mergedCells.add(new CellRange(2, 3, 2, 4));
		sheet.mergedCells.add(new CellRange(9, 9, 9, 10));
		sheet.getArrayFormulas().add(new ArrayFormulaRecord(new CellRange(3, 2, 4, 2), new byte[] { 1 }));
		sheet.getComments().add(new CalcCell(1, 3, 3, "me", null));
		sheet.getComments().add(new CalcCell(2, 8, 8, "me", null));

		// The clone covers rows and columns 2 to 4 in its own coordinates from 0, so clone cell
		// (0,0) is sheet cell (2,2), and sourceRowAt(1) is 3.
		ClonedRange clone = new ClonedRange(sheet, new CellRange(2, 2, 4, 4));
		// These changes come after cloning; the clone still returns the old values and the old
		// array-formula range.
		sheet.setCell(2, 2, Double.valueOf(6));
		sheet.setCell(3, 3, "changed");
		sheet.getArrayFormulas().getEntry(0).range.shift(5, 0);

		assertEquals(5, clone.getCell(0, 0).getNumberValue(), 0);
		assertEquals(3, clone.getCellStyle(0, 0));
		assertEquals("kept", clone.getCell(1, 1).getTextValue());
		// Clone cell (2,2) is sheet cell (4,4), which is empty.
		assertEquals(null, clone.getCell(2, 2));
		assertEquals(3, clone.sourceRowAt(1));
		// Clone (2,0) is sheet (4,2), inside the array formula on rows 3 to 4 of column 2; clone
		// (2,1) is sheet (4,3), outside it.
		assertEquals(new CellRange(3, 2, 4, 2), clone.getArrayFormula(2, 0).range);
		assertEquals(null, clone.getArrayFormula(2, 1));
		// Only the merge on row 2, columns 3 to 4, lies in the block; the one at (9,9) is outside.
		// Likewise only the comment built with 3, 3 is kept.
		assertEquals(1, clone.getMergedCount());
		assertEquals(1, clone.calcCells.length);
		assertEquals(3, clone.calcCells[0].row);
	}

	@Test
	public void absoluteAddresses() {
		// A scheme, a drive letter, a share path or a leading slash makes an address absolute; a
		// relative path, a sheet reference and a row span do not.
		assertTrue(TextUtil.isAbsolute("http://example.com/a"));
		assertTrue(TextUtil.isAbsolute("mailto:someone@example.com"));
		assertTrue(TextUtil.isAbsolute("c:\\book.xls"));
		assertTrue(TextUtil.isAbsolute("\\\\server\\share\\book.xls"));
		assertTrue(TextUtil.isAbsolute("/sdcard/book.xls"));
		assertFalse(TextUtil.isAbsolute("folder\\book.xls"));
		assertFalse(TextUtil.isAbsolute("Sheet2!A1"));
		assertFalse(TextUtil.isAbsolute("1:2"));
	}
}
