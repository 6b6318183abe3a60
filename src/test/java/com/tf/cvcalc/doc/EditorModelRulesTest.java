package com.tf.cvcalc.doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.util.TextUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.RangeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The model rules the calc editor's edits rest on: what is left of a range once others are cut
 * out of it, hyperlinks found and moved by range, conditional-format rules by group and priority,
 * autofilter states kept for undo, and which addresses count as absolute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditorModelRulesTest {

	@Test
	public void subtractLeavesExactlyTheUncoveredCells() {
		RangeGroup cut = new RangeGroup();
		cut.add(new CellRange(1, 1, 2, 2));
		cut.add(new CellRange(4, 0, 6, 9));
		RangeGroup pieces = new RangeGroup();
		RangeUtil.subtract(new CellRange(0, 0, 4, 4), cut, pieces);
		int cells = 0;
		for (int i = 0; i < pieces.size(); i++) {
			CellRange p = pieces.get(i);
			cells += p.getSpanCount();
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
		RangeUtil.subtract(new CellRange(0, 3, 0, 4), cut, whole);
		assertEquals(new CellRange(0, 3, 0, 4), whole.get(0));
		RangeGroup none = new RangeGroup();
		RangeUtil.subtract(new CellRange(5, 3, 6, 4), cut, none);
		assertEquals(0, none.size());

		CellRange[] ranges = { new CellRange(0, 0, 1, 1), new CellRange(5, 3, 6, 4) };
		CellRange[] copy = RangeUtil.copyOf(ranges);
		copy[0].shift(10, 0);
		assertEquals(0, ranges[0].firstRow);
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
		assertTrue(a.isValid());
		assertFalse(b.isValid());

		assertEquals(1, store.getHyperlinks(new CellRange(0, 1, 3, 3)).size());
		HyperlinkStore saved = store.copy();
		saved.getLink(0).range.shift(2, 0);
		assertEquals(0, a.range.firstRow);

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
		CFRule late = new CFRule(0, 3, new byte[] { 1 }, null, null);
		CFRule early = new CFRule(1, 1, null, null, null);
		CFRule middle = new CFRule(0, 2, null, null, null);
		list.add(late, false);
		list.add(early, false);
		list.add(middle, true);
		assertEquals(2, list.size());
		assertArrayEquals(new Object[] { early, middle, late }, list.rules.toArray());
		assertArrayEquals(new Object[] { middle, late }, list.getRules(0).toArray());

		RangeGroup moved = new RangeGroup();
		moved.add(new CellRange(0, 3, 9, 3));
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
		ActiveArea area = new ActiveArea(sheet, new CellRange(0, 0, 3, 1));
		sheet.autoFilter = area;
		assertEquals(2, area.getFilterCount());
		assertFalse(area.isActive());

		area.getItem(0).applyEqualFilter("apple");
		assertTrue(area.isActive());
		assertTrue(sheet.isRowHidden(2));
		boolean[] states = area.getFilterStates();
		assertArrayEquals(new boolean[] { true, false }, states);
		AutoFilterItem saved = (AutoFilterItem) area.getItem(0).clone();
		assertEquals(new CellRange(0, 0, 3, 0), saved.getRange());

		area.dispose();
		assertFalse(area.isActive());
		assertFalse(sheet.isRowHidden(2));

		ActiveArea rebuilt = new ActiveArea(sheet, new CellRange(0, 0, 3, 1));
		rebuilt.setFilters(new AutoFilterItem[] { saved });
		assertSame(rebuilt, rebuilt.getItem(0).activeArea);
		assertTrue(rebuilt.isActive());
		rebuilt.setFilterStates(new boolean[] { false, true });
		assertArrayEquals(new boolean[] { false, true }, rebuilt.getFilterStates());
	}

	@Test
	public void absoluteAddresses() {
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
