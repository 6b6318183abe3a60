/*
 * Checks that a shape's cell anchor, an AnchorBounds wrapped in CellBounds2, lands on the same
 * place after it is turned into a rectangle and back. It does this once through BookView on a
 * sheet zoomed to 1.5, and once through a ViewportState at 1.25 scrolled by 90 and 35.
 */
package com.tf.thinkdroid.calc.view;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.graphics.RectF;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;

/**
 * The rule the editor's shape arranging (align, distribute) rests on: a shape's cell
 * anchor turned into a rectangle on the sheet and back lands where the rectangle was put, across
 * cells of other sizes and at another zoom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ShapeAnchorGeometryTest {

	@Test
	public void movedRectangleGivesTheAnchorItWasMovedTo() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		book.getSheet(0).setZoom(1.5F);
		BookView view = new BookView(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get());
		view.setBook(book);

		// AnchorBounds takes the first row, its offset, the first column, its offset, then the
		// same four for the last cell, as the values read back below show.
		RectF rect = view.cellToRectF(new CellBounds2(new AnchorBounds(2, 128, 1, 512, 4, 64, 3, 256)));
		// The anchor starting at row 2, column 1 with offsets 128 and 512 must begin where one
		// ending at that same point stops.
		assertEquals(view.cellToRectF(new CellBounds2(new AnchorBounds(0, 0, 0, 0, 2, 128, 1, 512))).right,
				rect.left, 0.01F);

		// moved right by more than a column and down by more than a row
		rect.offset(150, 40);
		RectF back = view.cellToRectF(view.rectFToCell(rect));
		assertEquals(rect.left, back.left, 1F);
		assertEquals(rect.top, back.top, 1F);
		assertEquals(rect.right, back.right, 1F);
		assertEquals(rect.bottom, back.bottom, 1F);
	}

	@Test
	public void scrolledShapeRectangleGivesItsAnchorBack() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		// Gives the sheet a column of another width, so the mapping cannot count on equal columns.
		book.getSheet(0).setColumnWidth(2, 2, 150);
		ViewportState vs = new ViewportState(null, book.getSheet(0), 1.25F);
		vs.setScrollPosition(90, 35);
		AnchorBounds anchor = new AnchorBounds(3, 128, 1, 512, 6, 64, 4, 256);
		CellBounds2 bounds = new CellBounds2(anchor);

		Rectangle rect = vs.cellBoundsToRect(bounds, false);
		// Passing false gives x relative to the scrolled view, 90 less than with true.
		assertEquals(vs.cellBoundsToRect(bounds, true).x - 90, rect.x);
		AnchorBounds back = vs.toCellBounds(rect, false).anchor;
		assertEquals(3, back.firstRow);
		assertEquals(1, back.firstCol);
		assertEquals(6, back.lastRow);
		assertEquals(4, back.lastCol);
		assertEquals(512, back.firstColOffset, 8);
		assertEquals(64, back.lastRowOffset, 8);
	}
}
