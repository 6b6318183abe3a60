package com.tf.spreadsheet.doc;

import com.tf.drawing.ClientTextbox;
import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * The text of a shape on a sheet (a text box, a cell comment): the text, its runs of fonts
 * (from a column of the text, font index), and the text box's flags and orientation as the
 * binary files keep them.
 */
public class ClientTextBox implements ClientTextbox {

	public String text;
	public ShortPair[] runs;
	public int flags;
	public int orientation;

	public ClientTextBox() {
	}

	public ClientTextBox(String _text, ShortPair[] _runs) {
		text = _text;
		runs = _runs;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
