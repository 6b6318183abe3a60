/*
 * Maps chart ids to chart documents in one static map; both methods hold the class lock, so calls
 * from different threads don't interleave on the map.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;

import java.util.HashMap;
import java.util.Map;

/**
 * The chart documents of the charts a document holds, by the chart's shape id: whoever reads a
 * chart registers its document here, and the editors' chart popups look it up.
 */
public final class ChartDocumentRegistry {

	private static final Map<Integer, ChartDocument> sDocuments = new HashMap<Integer, ChartDocument>();

	private ChartDocumentRegistry() {
	}

	/**
	 * A second register with the same id replaces the first document; nothing removes an entry.
	 */
	public static synchronized void register(int id, ChartDocument document) {
		sDocuments.put(Integer.valueOf(id), document);
	}

	/** The chart document of the chart with this id, or null. */
	public static synchronized ChartDocument getChartDocument(int id) {
		return sDocuments.get(Integer.valueOf(id));
	}
}
