/*
 * Plain record of one cell comment; id is final while row, col, author, shape and visible stay
 * writable, so a comment can be re-placed without a new id.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;

/**
 * A comment on a cell: who wrote it, the cell it belongs to and the shape that shows it.
 */
public class CalcCell {

	public final int id;
	public int row;
	public int col;
	public String author;
	public IShape shape;
	/** Whether the comment stays shown, not only while its cell is pointed at. */
	public boolean visible;

	public CalcCell(int _id, int _row, int _col, String _author, IShape _shape) {
		id = _id;
		row = _row;
		col = _col;
		author = _author;
		shape = _shape;
	}
}
