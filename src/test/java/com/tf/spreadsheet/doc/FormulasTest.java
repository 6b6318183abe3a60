/*
 * Builds CalcDocument workbooks in memory, sets values and formulas through CalcSheet, and checks
 * several things: the computed values, the formula text the sheet gives back, the exceptions it
 * raises, token class bits, and FormulaRangeChecker's answer on whether a formula's references
 * fall inside a range. Cells are addressed as (row, column) from zero, so setCell(2, 0, …) is A3.
 * eval and unparse each write to one fixed cell far from the data, U21 and V22, and every call
 * replaces what the previous one left there.
 */
package com.tf.spreadsheet.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.formula.FormulaRangeChecker;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaTokenTypes;
import com.tf.spreadsheet.doc.formula.ParseTokenClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Formulas parse, evaluate against the sheet, recalculate, and fail with the code's own
 * errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormulasTest {

	/**
	 * Setting the formula computes the cell, and getValue returns the result, which below is a
	 * Double, Boolean, String or ErrorCodes.
	 */
	private static Object eval(CalcSheet _sheet, String _formula) throws Exception {
		_sheet.setCellFormula(20, 20, _formula);
		return _sheet.getValue(20, 20);
	}

	@Test
	public void formulas() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		CalcSheet s1 = book.getSheet(0);
		CalcSheet s2 = book.getSheet(1);
		s1.setCell(0, 0, Double.valueOf(1));
		s1.setCell(1, 0, Double.valueOf(2));
		s1.setCell(2, 0, Double.valueOf(3));
		s2.setCell(0, 1, Double.valueOf(10));
		book.addDefinedName("Data", "Sheet1!$A$1:$A$3", -1);

		// C1 = (1+2+3) + Sheet2!B1*2 = 6 + 20 = 26; C2 averages the name Data, giving 2, and joins
		// text to it for "2 avg"; C3 = C1/2 = 13.
		s1.setCellFormula(0, 2, "=SUM(A1:A3)+Sheet2!B1*2");
		s1.setCellFormula(1, 2, "=IF(ISNUMBER(C1),AVERAGE(Data)&\" avg\",\"no\")");
		s1.setCellFormula(2, 2, "=C1/2");
		assertEquals(Double.valueOf(26), s1.getValue(0, 2));
		assertEquals("2 avg", s1.getValue(1, 2));
		assertEquals(Double.valueOf(13), s1.getValue(2, 2));

		// a cell the formulas read changes: they are computed again, through the chain
		s1.setCell(2, 0, Double.valueOf(7));
		// A3 becomes 7, so C1 = (1+2+7) + 20 = 30, and C3, which reads only C1, follows to 15.
		assertEquals(Double.valueOf(30), s1.getValue(0, 2));
		assertEquals(Double.valueOf(15), s1.getValue(2, 2));
		s2.setCell(0, 1, Double.valueOf(0));
		// Sheet2!B1 set to 0 drops C1 to 10 and so C3 to 5: a change on the other sheet reaches C3
		// through C1.
		assertEquals(Double.valueOf(5), s1.getValue(2, 2));

		try {
			// A1 = C3+1 closes a loop, since A1 feeds C1 and C1 feeds C3; setCellFormula throws
			// CircularRefException and A1 keeps its value 1.
			s1.setCellFormula(0, 0, "=C3+1");
			fail("circular reference accepted");
		} catch (CircularRefException e) {
			assertEquals(Double.valueOf(1), s1.getValue(0, 0));
		}
		try {
			// The closing parenthesis is missing, so parsing fails with FormulaException and F6 is
			// left with no cell at all.
			s1.setCellFormula(5, 5, "=SUM(A1:A3");
			fail("bad formula accepted");
		} catch (FormulaException e) {
			assertEquals(null, s1.getCell(5, 5));
		}
	}

	@Test
	public void operatorsAndErrors() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		// A1 holds the text "5", not a number, yet subtraction reads it as 5 and gives -3.
		s.setCell(0, 0, "5");
		assertEquals(Double.valueOf(-3), eval(s, "=2-A1"));
		assertEquals(Double.valueOf(0.5), eval(s, "=50%"));
		assertEquals(Double.valueOf(-8), eval(s, "=-2^3"));
		// Text comparison ignores case, and text compares greater than a number.
		assertEquals(Boolean.TRUE, eval(s, "=\"abc\"=\"ABC\""));
		assertEquals(Boolean.TRUE, eval(s, "=\"a\">9"));
		assertEquals(new ErrorCodes(ErrorCodes.DIV0), eval(s, "=1/0"));
		assertEquals(new ErrorCodes(ErrorCodes.VALUE), eval(s, "=\"x\"+1"));
		// an error in an argument: ISNA sees #N/A, SUM passes the error on
		assertEquals(Boolean.TRUE, eval(s, "=ISNA(NA())"));
		assertEquals(new ErrorCodes(ErrorCodes.DIV0), eval(s, "=SUM(1,1/0)"));
		// a blank cell is 0 in arithmetic and for the whole formula
		assertEquals(Double.valueOf(0), eval(s, "=B9"));
		// unparse drops the leading equals sign, so it is put back to compare the round trip with
		// the typed formula.
		assertEquals("=ROUND(A1*2,0)&\"x\"", "=" + unparse(s, "=ROUND(A1*2,0)&\"x\""));
		// whole columns and rows
		s.setCell(3, 1, Double.valueOf(4));
		s.setCell(7, 1, Double.valueOf(6));
		// B4 = 4 and B8 = 6, so column B sums to 10; row 4 holds only B4, so its sum is 4.
		assertEquals(Double.valueOf(10), eval(s, "=SUM(B:B)"));
		assertEquals(Double.valueOf(4), eval(s, "=SUM(4:4)"));
		// The $ markers on whole-column and whole-row references survive parsing.
		assertEquals("SUM($B:C)+SUM(4:$5)", unparse(s, "=SUM($B:C)+SUM(4:$5)"));
	}

	@Test
	public void unaryPlusOnABlankCell() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		// a formula typed with a leading plus, read on a cell not filled in yet
		assertEquals(Double.valueOf(0), eval(book.getSheet(0), "=+B9"));
	}

	private static String unparse(CalcSheet _s, String _formula) throws Exception {
		_s.setCellFormula(21, 21, _formula);
		return _s.getCellFormula(21, 21).substring(1);
	}

	@Test
	public void tokenClassesReadAsTheTokenTypesName() {
		for (byte c : new byte[] { FormulaTokenTypes.CLASS_REF, FormulaTokenTypes.CLASS_VALUE, FormulaTokenTypes.CLASS_ARRAY }) {
			ParseTokenClass t = new ParseTokenClass(null);
			// REF & 0x1F keeps the token's low five bits and OR-ing a class constant adds the
			// class; getTokenClass masked with 0x60 must return that constant, and exactly one of
			// the three class checks is true.
			t.setTokenClassFromToken((byte) (FormulaTokenTypes.REF & 0x1F | c));
			assertEquals(c == FormulaTokenTypes.CLASS_REF, t.isReferenceClass());
			assertEquals(c == FormulaTokenTypes.CLASS_VALUE, t.isValueClass());
			assertEquals(c == FormulaTokenTypes.CLASS_ARRAY, t.isArrayClass());
			assertEquals(c, t.getTokenClass() & 0x60);
		}
	}

	@Test
	public void referencesCheckedAgainstARange() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		book.addDefinedName("Corner", "Sheet1!$E$5", -1);
		s.setCellFormula(9, 9, "=SUM(A1:B2)*C3+LEN(\"x\")");
		byte[] tokens = s.getCell(9, 9).getFormula();
		// CellRange(0, 0, 2, 2) is A1:C3 and covers both A1:B2 and C3, so the check is true;
		// against A1:B2 alone, C3 falls outside. LEN("x") holds no reference and changes neither
		// answer.
		assertEquals(true, FormulaRangeChecker.isFormulaInRange(book, tokens, 0, new CellRange(0, 0, 2, 2)));
		assertEquals(false, FormulaRangeChecker.isFormulaInRange(book, tokens, 0, new CellRange(0, 0, 1, 1)));
		s.setCellFormula(9, 8, "=Corner+1");
		byte[] named = s.getCell(9, 8).getFormula();
		// Corner is $E$5, row 4 and column 4; the check follows the name, so it is true for the
		// one-cell E5 range and false for A1:D4.
		assertEquals(true, FormulaRangeChecker.isFormulaInRange(book, named, 0, new CellRange(4, 4, 4, 4)));
		assertEquals(false, FormulaRangeChecker.isFormulaInRange(book, named, 0, new CellRange(0, 0, 3, 3)));
	}
}
