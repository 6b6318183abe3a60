/*
 * Holds one SXNAME entry: its flags, its field index and the SXPAIR pairs that qualify it.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * A name a pivot formula refers to (BIFF SXNAME): its flags, the field it names, and the
 * field/item pairs (SXPAIR) that qualify it.
 */
public class PivotName {

	public int flags;
	public int index;
	/**
	 * Final: add pairs in place.
	 */
	public final List<PivotPair> pairs = new ArrayList<PivotPair>();
}
