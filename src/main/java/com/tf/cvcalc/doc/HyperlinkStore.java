/*
 * Keeps a sheet's links in insertion order and finds them by cell or by range through each link's
 * CellRange. Removal by selection reuses getHyperlinks for each range, and copy clones every link,
 * so an undo snapshot shares no ranges or text arrays with the live store.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;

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
			// Scans in order, so where links overlap, the one added earliest wins.
			if (link.range.contains(_row, _col)) {
				return link;
			}
		}
		return null;
	}

	public final void addHyperlink(CVHyperlink _link) {
		links.add(_link);
	}

	public final int size() {
		return links.size();
	}

	public final CVHyperlink getLink(int _index) {
		return links.get(_index);
	}

	public final void remove(int _index) {
		links.remove(_index);
	}

	public final void remove(CVHyperlink _link) {
		links.remove(_link);
	}

	/**
	 * The hyperlinks lying on any cell of the range, in the store's order.
	 */
	public final List<CVHyperlink> getHyperlinks(CellRange _range) {
		List<CVHyperlink> found = new ArrayList<CVHyperlink>();
		for (CVHyperlink link : links) {
			// Partial overlap counts; a link need not lie wholly inside the range.
			if (link.range.overlaps(_range)) {
				found.add(link);
			}
		}
		return found;
	}

	/**
	 * Removes the hyperlinks lying on any cell of the selection.
	 */
	public final void removeHyperlinks(SelectionRange _selection) {
		for (int i = 0; i < _selection.getCount(); i++) {
			// removeAll goes by equals, which CVHyperlink leaves as Object's identity test, so
			// only these very links are removed.
			links.removeAll(getHyperlinks(_selection.getRange(i)));
		}
	}

	/**
	 * A store with copies of the hyperlinks (an edit keeps one to undo to).
	 */
	public final HyperlinkStore copy() {
		HyperlinkStore copy = new HyperlinkStore();
		for (CVHyperlink link : links) {
			copy.links.add((CVHyperlink) link.clone());
		}
		return copy;
	}
}
