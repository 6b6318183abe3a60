/*
 * Maps integer ids to chart documents in a hash map. register adds or replaces the entry for one
 * id. unregister removes every entry that holds the given chart, so a chart kept under several ids
 * is dropped from all of them.
 */
package com.tf.calc.doc;

import com.tf.cvchart.doc.ChartDocument;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The book's charts by the ids other parts of the book link them under
 * ({@link ChartDocument#linkedIds}).
 */
public final class ChartRegistry {

	private final Map<Integer, ChartDocument> charts = new HashMap<Integer, ChartDocument>();

	/**
	 * Keeps the chart under the id (replacing a chart kept under it before).
	 */
	public void register(int id, ChartDocument chart) {
		charts.put(Integer.valueOf(id), chart);
	}

	/**
	 * Drops the chart under every id it is kept under.
	 */
	public void unregister(ChartDocument chart) {
		// Values are compared by identity, so an equal but distinct chart object stays.
		for (Iterator<ChartDocument> it = charts.values().iterator(); it.hasNext();) {
			if (it.next() == chart) {
				it.remove();
			}
		}
	}

}
