/*
 * Checks that copies of a TableElementList, a TextBody and a TableGrid are deep, so that editing a
 * copy leaves the source unchanged. Also checks that STPresetLineDashVal converts between its
 * constants, ints and XML tokens.
 */
package com.tf.show.doc.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.doc.text.DefaultStyledDocument;

import org.junit.Test;

/**
 * The table model that table editing copies before each change (for undo): copies must not share
 * rows, cells or text with the table they came from.
 */
public class TableModelTest {

	/**
	 * The body gets its own DefaultStyledDocument, because the copies are compared through doc.
	 */
	private static TextBody body(String text) {
		TextBody body = new TextBody("txBody");
		body.doc = new DefaultStyledDocument();
		body.doc.insertString(0, text, null);
		return body;
	}

	@Test
	public void copiesOfGridsAndTextAreIndependent() {
		TableElementList list = new TableElementList();
		list.add(body("ab"));
		TableElementList copy = list.copyList();
		TextBody original = (TextBody) list.get(0);
		TextBody copied = (TextBody) copy.get(0);
		assertNotSame(original, copied);
		// The copy's text grows to three characters while the original stays at two, so the
		// document itself was copied.
		copied.doc.insertString(1, "!", null);
		assertEquals(2, original.doc.getLength());

		// cloneWithOutText gives an empty document, and the source keeps its text.
		TextBody empty = (TextBody) original.cloneWithOutText();
		assertEquals(0, empty.doc.getLength());
		assertEquals(2, original.doc.getLength());

		TableGrid grid = new TableGrid("tblGrid");
		TableGridColumn column = new TableGridColumn("gridCol");
		column.setWidth(STCoordinate.valueOf(1440L));
		grid.addGridColumn(column);
		// Setting the copied column's width to 720 must leave the original at 1440.
		TableGrid gridCopy = grid.copyTableGrid();
		((TableGridColumn) gridCopy.getGridColumnList().get(0)).setWidth(STCoordinate.valueOf(720L));
		assertEquals(Long.valueOf(1440), column.getWidth().getValue());
	}

	@Test
	public void dashStylesMapToTheDrawingModelsLineStyles() {
		for (STPresetLineDashVal dash : STPresetLineDashVal.values()) {
			assertSame(dash, STPresetLineDashVal.getValue(dash.getValue()));
		}
		// An int with no matching constant, such as 99, falls back to Solid; fromValue reads the
		// XML token.
		assertSame(STPresetLineDashVal.Solid, STPresetLineDashVal.getValue(99));
		assertSame(STPresetLineDashVal.LargeDash, STPresetLineDashVal.fromValue("lgDash"));
	}
}
