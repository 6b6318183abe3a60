/*
 * Holds one SXPAIR entry as read: its field, its item and its flags.
 */
package com.tf.calc.doc.pivot;

/**
 * A field/item pair qualifying a pivot formula name (BIFF SXPAIR).
 */
public class PivotPair {

	public int fieldIndex;
	public int itemIndex;
	public int flags;
}
