package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A cell comment being read: its cell, its text and the text's runs of fonts.
 */
public class CommentData {

	public int row;
	public int col;
	public String comment;
	public ShortPair[] struns;
}
