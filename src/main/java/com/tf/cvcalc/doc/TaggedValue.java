/*
 * Pairs an object with a byte kind; the two markers are distinct plain objects compared only by
 * identity, and clone makes a new wrapper sharing the same value reference.
 */
package com.tf.cvcalc.doc;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

@SuppressWarnings
public final class TaggedValue {
  public static final Object FIRST_MARKER = new Object();

  public static final Object SECOND_MARKER = new Object();
  
  public TaggedValue(Object obj, byte kind0) {
    value = obj;
    kind = kind0;
  }
  
  public final boolean isTypeTwo() {
    return kind == 2;
  }

  public Object value;
  
  public byte kind;

	public final Object clone() {
		return new TaggedValue(value, kind);
	}
}
