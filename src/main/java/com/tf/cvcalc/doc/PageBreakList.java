/*
 * A public list of page breaks for one direction, filled and read directly, with size giving its
 * length.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The manual page breaks of a sheet before its rows, or before its columns.
 */
public class PageBreakList {

	public final List<PageBreak> breaks = new ArrayList<PageBreak>();

	public final int size() {
		return breaks.size();
	}
}
