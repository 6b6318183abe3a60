/*
 * Holds one cell comment while it is read, and in addTo turns it into a text box shape on the
 * sheet, hidden unless shown, registered as the comment of its cell.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A cell comment being read: its cell, its text and the text's runs of fonts.
 */
public class CommentData {

	public int row;
	public int col;
	public String comment;
	public ShortPair[] struns;
	/** who wrote it */
	public String author;
	/** whether it stays shown, not only while its cell is pointed at */
	public boolean shown;
	/** where its box stands; null for the place a new comment's box takes, right of the cell */
	public AnchorBounds anchor;

	/**
	 * Puts the comment on the sheet: its box (hidden unless shown) holding the text in the
	 * book's default font where the text has no runs, and the comment of its cell.
	 */
	public CalcCell addTo(SheetModel sheet) {
		IShape box = sheet.createShape(202, true, true);
		// One row above the cell, but never above row 0, so comments on rows 0 and 1 both start at
		// row 0.
		int top = Math.max(row - 1, 0);
		box.setBounds(new CellBounds2(anchor != null ? anchor : new AnchorBounds(top, 10, col + 1, 15, top + 4, 10, col + 3, 15)));
		box.setClientTextbox(new ClientTextBox(comment == null ? "" : comment,
				struns != null && struns.length > 0 ? struns : new ShortPair[] { new ShortPair((short) 0, (short) 0) }));
		box.setHidden(!shown);
		// The box's shape id ties the cell's comment to its box.
		CalcCell cell = new CalcCell((int) box.getShapeID(), row, col, author, box);
		cell.visible = shown;
		sheet.addComment(cell, true);
		return cell;
	}
}
