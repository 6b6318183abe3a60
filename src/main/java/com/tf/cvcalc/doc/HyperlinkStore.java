package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The hyperlinks of a sheet.
 */
public class HyperlinkStore {

	private final List<CVHyperlink> links = new ArrayList<CVHyperlink>();

	/**
	 * The hyperlink on the cell, null when it has none.
	 */
	public final CVHyperlink getHyperlink(int _row, int _col) {
		for (CVHyperlink link : links) {
			if (link.range.contains(_row, _col)) {
				return link;
			}
		}
		return null;
	}

	public final int size() {
		return links.size();
	}

	public final CVHyperlink get(int _index) {
		return links.get(_index);
	}

	public final void addHyperlink(CVHyperlink _link) {
		links.add(_link);
	}
}
