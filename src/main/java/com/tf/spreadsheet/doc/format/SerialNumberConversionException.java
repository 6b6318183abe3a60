/*
 * Carries the rejected serial in its message, so the failing number can be reported.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Thrown when a number is no date serial the book's date system can show.
 */
public class SerialNumberConversionException extends Exception {

	public SerialNumberConversionException(double _serial) {
		super("not a date serial: " + _serial);
	}
}
