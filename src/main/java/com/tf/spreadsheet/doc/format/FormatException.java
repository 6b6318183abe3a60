package com.tf.spreadsheet.doc.format;

/**
 * Compiled format data a reader cannot read (an unknown opcode).
 */
public class FormatException extends RuntimeException {

	public FormatException() {
		super();
	}
}
