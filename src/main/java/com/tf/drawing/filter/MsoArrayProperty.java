/*
 * Base for array-valued properties, keyed by property id. Subclasses produce the full data bytes,
 * and getLength derives from them, so for subclasses that encode on demand it rebuilds the data on
 * every call.
 */
package com.tf.drawing.filter;

/**
 * The complex data of an array property in a shape's property table (MsofbtOPT): a 6-byte
 * header (element count, allocated count, element size) and the elements. The table holds the
 * property with its complex bit and the data's length; the data follows the table.
 */
public abstract class MsoArrayProperty {
	private final int id;

	protected MsoArrayProperty(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The data, header included, as written after the property table. */
	public abstract byte[] getData();

	/** The length of the data in bytes. */
	public int getLength() {
		return getData().length;
	}
}
