/*
 * Both tests put known values into one sheet, set TREND formulas into cells and read the values
 * the book computes. The first test also edits a known y and checks that the formula's cell
 * follows it, then gives x a size other than that of y.
 */
package com.tf.spreadsheet.doc.func;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * TREND typed into a cell: the least-squares line through the known values, at new x values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrendTest {

	@Test
	public void trendFitsTheLine() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		double[][] xy = { { 1, 3 }, { 2, 5 }, { 3, 7.5 } };
		for (int r = 0; r < xy.length; r++) {
			s.setCell(r, 0, Double.valueOf(xy[r][0]));
			s.setCell(r, 1, Double.valueOf(xy[r][1]));
		}
		// y = 2.25x + 0.6667 by least squares
		s.setCellFormula(5, 0, "=TREND(B1:B3,A1:A3,10)");
		// The mean of x is 2 and the mean of y is 31/6; 4.5 (the sum of the products of
		// deviations) over 2 (the sum of squares) gives slope 2.25, and the intercept is 31/6 -
		// 4.5 = 0.6667; at x = 10 this is 22.5 + 0.6667 = 23.1667.
		assertEquals(23.1667, ((Double) s.getValue(5, 0)).doubleValue(), 1e-4);
		// without x the x values are 1, 2, 3; without the intercept the line goes through 0
		s.setCellFormula(5, 1, "=TREND(B1:B3,,4,FALSE)");
		// Through the origin, slope = Σxy/Σx² = (3 + 10 + 22.5) / (1 + 4 + 9) = 35.5/14, which is
		// then multiplied by 4.
		assertEquals(35.5 / 14 * 4, ((Double) s.getValue(5, 1)).doubleValue(), 1e-9);
		// the line follows a changed cell
		s.setCell(2, 1, Double.valueOf(7));
		// The values 3, 5 and 7 lie on y = 2x + 1, so x = 10 gives 21.
		assertEquals(21.0, ((Double) s.getValue(5, 0)).doubleValue(), 1e-9);
		// x of another size than y gives #REF!
		s.setCellFormula(5, 2, "=TREND(B1:B3,A1:A2)");
		assertEquals(new ErrorCodes(ErrorCodes.REF), s.getValue(5, 2));
	}

	@Test
	public void trendAtABlockOfNewX() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		// y = 1 + 2 x1 + 3 x2 in C, x1 and x2 in A and B
		double[][] x = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 2, 1 }, { 3, 5 } };
		for (int r = 0; r < x.length; r++) {
			s.setCell(r, 0, Double.valueOf(x[r][0]));
			s.setCell(r, 1, Double.valueOf(x[r][1]));
			s.setCell(r, 2, Double.valueOf(1 + 2 * x[r][0] + 3 * x[r][1]));
			// y = 2x + 1 in E, x in D
			s.setCell(r, 3, Double.valueOf(r + 1));
			s.setCell(r, 4, Double.valueOf(2 * (r + 1) + 1));
		}
		s.setCell(6, 0, Double.valueOf(10));
		s.setCell(6, 1, Double.valueOf(20));
		s.setCell(7, 0, Double.valueOf(1));
		s.setCell(7, 1, Double.valueOf(1));
		// one x variable: each cell of the block A7:B8 is an x of its own
		s.setCellFormula(9, 0, "=TREND(E1:E5,D1:D5,A7:B8)");
		// The cell holds the result for the block's first new x, 10: 2·10 + 1 = 21.
		assertEquals(21, ((Double) s.getValue(9, 0)).doubleValue(), 1e-9);
		// two x variables: each row of the block is one point
		s.setCellFormula(9, 1, "=TREND(C1:C5,A1:B5,A7:B8)");
		// The block's first row, (10, 20), gives 1 + 20 + 60 = 81.
		assertEquals(81, ((Double) s.getValue(9, 1)).doubleValue(), 1e-9);
	}
}
