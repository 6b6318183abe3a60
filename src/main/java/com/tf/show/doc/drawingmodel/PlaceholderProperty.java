/*
 * Stores a placeholder's type, size, index and orientation as shorts, with value-based equals and
 * hashCode and a field-by-field clone.
 */
package com.tf.show.doc.drawingmodel;

import java.io.Serializable;

@SuppressWarnings("deprecation")
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PlaceholderProperty implements Serializable, Cloneable {

	private static final long serialVersionUID = -4149919642300083851L;

	public short type;

	public short size;

	public short idx;

	public short orient;

	public PlaceholderProperty(int type, int size, int idx) {
		// The three-argument form sets orientation to 0.
		this(type, size, idx, 0);
	}

	public PlaceholderProperty(int t, int s, int i, int o) {
		// Each int is narrowed to a short, so values outside the short range wrap: 70000 becomes
		// 4464.
		type = (short)t;
		size = (short)s;
		idx = (short)i;
		orient = (short)o;
	}

	public boolean equals(Object obj) {
		boolean result = super.equals(obj);

		// Identity is checked first; otherwise another PlaceholderProperty is equal only when all
		// four fields match.
		if (!result && obj instanceof PlaceholderProperty) {
			PlaceholderProperty prop = (PlaceholderProperty)obj;
			result = (this.type == prop.type)
					& (this.size == prop.size)
					& (this.idx == prop.idx)
					& (this.orient == prop.orient);
		}
		return result;
	}

	public int hashCode() {
		int result = 1;
		result = 31 * result + type;
		result = 31 * result + size;
		result = 31 * result + idx;
		result = 31 * result + orient;
		return result;
	}

	public Object clone() {
		PlaceholderProperty phProperty = new PlaceholderProperty(type, size, idx, orient);
		return phProperty;
	}
}
