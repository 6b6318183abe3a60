/*
 * A mutable, inclusive start–end pair of indexes with a length and a containment test.
 */
package com.tf.spreadsheet.doc.util;

/**
 * A run of row or column indexes, start to end inclusive; (0, -1) is the empty run that a
 * lookup fills in.
 */
public final class IndexRange {

	public int start;
	public int end;

	public IndexRange(int _start, int _end) {
		start = _start;
		end = _end;
	}

	/**
	 * How many indexes the run holds; 0 when end lies before start.
	 */
	public int length() {
		// (3, 5) holds 3 indexes; (0, -1) holds none.
		return end < start ? 0 : end - start + 1;
	}

	/**
	 * True when all of _first to _last lies in the run.
	 */
	public boolean contains(int _first, int _last) {
		// Both ends are inclusive: a run of (2, 8) contains (2, 8) but not (1, 8).
		return start <= _first && _last <= end;
	}
}
