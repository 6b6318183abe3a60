package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * A name a pivot formula refers to (BIFF SXNAME): the field it names (offset), whether the
 * reference is null, and the field/item pairs (SXPAIR) that qualify it.
 */
public class PivotName {

	public int offset;
	public int referenceNull;
	public final List<PivotPair> pairs = new ArrayList<PivotPair>();
}
