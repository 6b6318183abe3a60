/*
 * An abstract base, built on RecordReader, for readers that turn compiled format opcodes into
 * text. Subclasses supply handleOperator and handleReference, and extractExOpCode consumes an
 * extended opcode's byte from the inherited reader.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A reader that builds text from a compiled format's opcodes: subclasses say what each opcode
 * adds to the buffer.
 */
abstract class FormulaTextReader extends RecordReader {

	/** the text read so far */
	protected String text;

	/** the state of the sections read, reset to the owner's defaults for each format */
	protected String primary;
	protected String secondary;
	protected String tertiary;

	/** the characters built */
	protected StringBuffer buffer;

	FormulaTextReader(ShapeDecorator source) {
		super(source, (byte) 0);
	}

	/**
	 * Reads the operands of an operator opcode.
	 */
	protected abstract void handleOperator(byte opCode);

	/**
	 * Reads the operands of a reference opcode.
	 */
	protected abstract void handleReference(byte opCode);

	/**
	 * Reads an extended opcode: one byte, as the result type reader skips it.
	 */
	protected final void extractExOpCode() {
		// Reads the byte and drops it, only to move past it.
		reader.readByte();
	}
}
