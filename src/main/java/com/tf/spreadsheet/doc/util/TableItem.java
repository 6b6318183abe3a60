/*
 * The base of style table entries; clone is redeclared abstract and public.
 */
package com.tf.spreadsheet.doc.util;

/**
 * An entry of one of the book's style tables (fonts ...). Tables compare entries with equals,
 * so each kind of entry says when two are the same, and copy them with clone.
 */
public abstract class TableItem implements Cloneable {

	/**
	 * Each subclass must give a public clone that throws no CloneNotSupportedException.
	 */
	@Override
	public abstract Object clone();
}
