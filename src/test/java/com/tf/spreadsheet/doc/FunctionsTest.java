/*
 * Evaluates worksheet functions against a small table in A1:B4 (three number and word rows, then a
 * text row) through one reused formula cell, covering approximate and exact lookup, the sign rules
 * of MOD and rounding, DATE roll-over, PMT, text functions, statistics that skip text, and error
 * results.
 */
package com.tf.spreadsheet.doc;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules of the worksheet functions: lookups, rounding signs, date roll-over, errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunctionsTest {

	private static Object eval(CalcSheet _sheet, String _formula) throws Exception {
		_sheet.setCellFormula(30, 30, _formula);
		return _sheet.getValue(30, 30);
	}

	@Test
	public void functionRules() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		Object[][] table = { { 10d, "ten" }, { 20d, "twenty" }, { 30d, "thirty" }, { "Key", "text" } };
		for (int r = 0; r < table.length; r++) {
			s.setCell(r, 0, table[r][0]);
			s.setCell(r, 1, table[r][1]);
		}
		// Approximate match takes the largest first-column value not above 25, which is 20.
		assertEquals("twenty", eval(s, "=VLOOKUP(25,A1:B3,2)"));
		// Exact match ignores case, so "key" finds "Key" in row 4.
		assertEquals("text", eval(s, "=VLOOKUP(\"key\",A1:B4,2,FALSE)"));
		// 5 is below every first-column value, giving #N/A; column 3 lies outside the two-column
		// range, giving #REF!.
		assertEquals(new ErrorCodes(ErrorCodes.NA), eval(s, "=VLOOKUP(5,A1:B3,2)"));
		assertEquals(new ErrorCodes(ErrorCodes.REF), eval(s, "=VLOOKUP(10,A1:B3,3,FALSE)"));
		// MOD takes the sign of the divisor: -7 - 3 × (-3) = 2; ROUNDDOWN goes toward zero and
		// ROUND takes halves away from zero.
		assertEquals(Double.valueOf(2), eval(s, "=MOD(-7,3)"));
		assertEquals(Double.valueOf(-3), eval(s, "=ROUNDDOWN(-3.9,0)"));
		assertEquals(Double.valueOf(-4), eval(s, "=ROUND(-3.5,0)"));
		// Month 13 rolls into the next year's first month; day 30 of a 29-day February rolls to
		// the first of the next month.
		assertEquals(Double.valueOf(2025), eval(s, "=YEAR(DATE(2024,13,1))"));
		assertEquals(Double.valueOf(1), eval(s, "=DAY(DATE(2024,2,30))"));
		// A 100000 loan at 5% a year over 360 months costs 536.82 a month, negative as money paid
		// out.
		assertEquals("-536.82", String.format(java.util.Locale.ROOT, "%.2f", eval(s, "=PMT(0.05/12,360,100000)")));
		assertEquals("none", eval(s, "=IFERROR(1/0,\"none\")"));
		assertEquals("wen", eval(s, "=MID(LOWER(B2),2,3)"));
		// The sample standard deviation of 10, 20, 30 is 10; COUNTA counts all eight filled cells,
		// COUNT only the three numbers, the text argument adding nothing.
		assertEquals(Double.valueOf(10), eval(s, "=STDEV(A1:A3)"));
		assertEquals(Double.valueOf(8), eval(s, "=COUNTA(A1:B4)"));
		assertEquals(Double.valueOf(3), eval(s, "=COUNT(A1:B4,\"x\")"));
		assertEquals(new ErrorCodes(ErrorCodes.VALUE), eval(s, "=AND(\"x\")"));
		// VAR and SUMSQ collect numbers through the function bases: text in ranges is passed over
		assertEquals(Double.valueOf(100), eval(s, "=VAR(A1:A4)"));
		assertEquals(Double.valueOf(1401), eval(s, "=SUMSQ(A1:A3,1)"));
		assertEquals(new ErrorCodes(ErrorCodes.DIV0), eval(s, "=VAR(A1)"));
	}
}
