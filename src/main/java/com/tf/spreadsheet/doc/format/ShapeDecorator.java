/*
 * Keeps the three section texts, all empty, that a reader of compiled number formats starts from.
 * The class has no methods, and its constants are package-private, so only code in this package
 * reads them.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The owner of the readers of compiled number formats (RecordReader and its subclasses), which
 * read a format's sections from its compiled bytes: a header byte, the section count, a table of
 * section offsets, then each section's opcodes. Holds the state a reader starts each format
 * with.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShapeDecorator {

	/** the section texts a reader starts with: none */
	static final String defaultPrimary = "";
	static final String defaultSecondary = "";
	static final String defaultTertiary = "";
}
