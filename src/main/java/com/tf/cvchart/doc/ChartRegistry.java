package com.tf.cvchart.doc;

import java.util.ArrayList;

/**
 * A registry which manages charts with the feature records.
 * <p>
 * Search types: 1 matches charts by axis index, 2 matches overlays, 3 matches decorations.
 */
public final class ChartRegistry {

	/**
	 * The search types used below: 1 compares a sheet's one-based axis index, while 2 and 3
	 * compare a zero-based chart index.
	 */
	public ArrayList charts = new ArrayList(); // ArrayList<ChartSheet>
	public ArrayList linkedCharts = new ArrayList(); // ArrayList<ChartSheet>
	public ArrayList boundCharts = new ArrayList(); // ArrayList<ChartSheet>
	public ArrayList decorations = new ArrayList(); // ArrayList<ChartTitle>
	public ArrayList overlays = new ArrayList(); // ArrayList<DataLabel>
	public ArrayList pendingCharts = new ArrayList();

	/**
	 * Constructor.
	 */
	protected ChartRegistry() {
	}

	/**
	 * Adds a new overlay, replacing one found at the same position.
	 * 
	 * @param detachedLabel
	 *            the overlay to add
	 */
	protected final void addOverlay(DataLabel detachedLabel) {
		// check existant item conflicts.
		DataLabel pDetachedLabel = findOverlay(detachedLabel.title.link.chartIndex,
				detachedLabel.title.link.itemIndex);
		// At most one overlay is kept per chart and item position; a later one replaces it in the
		// same list slot.
		if (pDetachedLabel != null) {
			int idx = overlays.indexOf(pDetachedLabel);
			overlays.set(idx, detachedLabel);
		} else {
			overlays.add(detachedLabel);
		}
	}

	/**
	 * Adds a new decoration.
	 * 
	 * @param decoration
	 *            the decoration to add
	 */
	protected final void addDecoration(ChartTitle decoration) {
		DataLabel overlay = findOverlay(decoration.link.chartIndex, decoration.link.itemIndex);
		ChartTitle foundDecoration = findDecorationAt(decoration.link.chartIndex,
				decoration.link.itemIndex);

		// replace if found the same position's decoration or upgrade the
		// overlay to a decoration.
		if (foundDecoration != null) {
			// findDecorationAt also searches the overlays, so the decoration it found may be an
			// overlay's title; in that case the overlay is removed and the new decoration is
			// appended.
			if (overlay != null && overlay.title == foundDecoration) {
				// upgrade an overlay to a decoration.
				overlays.remove(overlay);
				decorations.add(decoration);
			} else {
				// replace to a new one.
				int idx = decorations.indexOf(foundDecoration);
				decorations.set(idx, decoration);
			}
		} else {
			decorations.add(decoration);
		}
	}

	/**
	 * Removes a chart of the index of the specified index.
	 * 
	 * @param idx
	 *            Chart index
	 */
	protected final void removeChartAt(int idx) {
		// remove all decorations related with the chart.
		ArrayList foundCharts = findBoundCharts(idx);
		// Items that belong to the removed chart are dropped first, so the shifts below only touch
		// items of the later charts.
		removeAll(boundCharts, foundCharts);
		foundCharts = findLinkedCharts(idx);
		removeAll(linkedCharts, foundCharts);
		// remove all decorations at the chart.
		ArrayList foundDecorations = findDecorationsAt(idx);
		removeAll(decorations, foundDecorations);
		// searches overlays at the chart.
		ArrayList foundOverlays = collectMatches(overlays, idx,
				(byte) 2);
		removeAll(overlays, foundOverlays);

		// shift references after the removing item.
		int chartSize = charts.size();
		// Shifting runs only when idx is not the last index. The range idx to chartSize still
		// includes idx itself, but its items are already gone.
		if (chartSize - idx != 0) {
			// shifts bound charts.
			shiftIndices(idx, -1, chartSize, boundCharts, (byte) 1);

			// shifts linked charts.
			shiftIndices(idx, -1, chartSize, linkedCharts, (byte) 1);

			// shifts overlays.
			shiftIndices(idx, -1, chartSize, overlays, (byte) 2);

			// shifts decorations.
			shiftIndices(idx, -1, chartSize, decorations, (byte) 3);
		}

		// removes the chart.
		charts.remove(idx);

		// renumbers the chart index of every remaining chart's series formats.
		for (int i = 0, sz = charts.size(); i < sz; i++) {
			// Assumes every chart has a plotLayout; a null one would throw here.
			ChartSheet aChart = getChart(i);
			// Charts after the removed one fall back by one; for example, chart 3 becomes chart 2
			// and its series are renumbered to 2.
			aChart.plotLayout.setChartIndex((short) i);
			for (int j = 0, szz = aChart.seriesList.size(); j < szz; j++) {
				SeriesFormat series = (SeriesFormat) aChart.seriesList.get(j);
				series.setChartIndex((short) i);
			}
		}

	}

	/**
	 * Removes a chart related to the specifing object.
	 * 
	 * @param chart
	 *            the chart to remove
	 */
	protected final void removeChart(ChartSheet chart) {
		// An unknown chart is ignored.
		int idx = charts.indexOf(chart);
		if (idx >= 0) {
			removeChartAt(idx);
		}
	}

	/**
	 * Remove all of search key items from the store.
	 * 
	 * @param target
	 *            The array to be removed items from
	 * @param foundItems
	 *            found items for remove
	 */
	private static void removeAll(ArrayList target, ArrayList foundItems) {
		for (int i = 0; i < foundItems.size(); i++) {
			// Removal uses equals, dropping the first equal element for each found item.
			target.remove(foundItems.get(i));
		}
	}

	/**
	 * Shift the indices of all the contents, reflecting the charts changed.
	 * 
	 * @param rangeBegin
	 *            first chart index to shift
	 * @param delta
	 *            amount added to each index
	 * @param rangeEnd
	 *            chart index after the last one to shift
	 * @param searchStore
	 *            the items to shift
	 * @param type
	 *            search type
	 */
	private void shiftIndices(int rangeBegin, int delta, int rangeEnd,
			ArrayList searchStore, byte type) {
		// Collect all matches before shifting
		ArrayList[] matches = new ArrayList[rangeEnd - rangeBegin];
		// Matching is done over the whole range before any change; shifting item by item could let
		// an item that was already moved to i-1 match again.
		for (int i = rangeBegin; i < rangeEnd; ++i) {
			ArrayList found = collectMatches(searchStore, i, type);
			if (found.size() > 0) {
				matches[i - rangeBegin] = found;
			}
		}
		// Shift!
		for (int i = rangeBegin; i < rangeEnd; ++i) {
			ArrayList found = matches[i - rangeBegin];
			for (int j = 0; found != null && j < found.size(); ++j) {
				switch (type) {
				case 1:
					((ChartSheet) found.get(j)).axisInfo.axisIndex = (short) (i + delta + 1);
					break;

				case 2:
					((DataLabel) found.get(j)).title.link.chartIndex = (short) (i + delta);
					break;

				case 3:
					((ChartTitle) found.get(j)).link.chartIndex = (short) (i + delta);
					break;
				}
			}
		}
	}

	/**
	 * Finds all bound charts referencing the chart.
	 * 
	 * @param chartIndex
	 *            chart index to be checked
	 */
	protected final ArrayList findBoundCharts(int chartIndex) {
		return collectMatches(boundCharts, chartIndex, (byte) 1);
	}

	/**
	 * Find all linked charts referencing the chart.
	 * 
	 * @param idx
	 *            chart index to be checked
	 */
	protected final ArrayList findLinkedCharts(int idx) {
		return collectMatches(linkedCharts, idx, (byte) 1);
	}

	/**
	 * Collects decorations at the specified chart.
	 * 
	 * @param idx
	 *            chart index
	 */
	protected final ArrayList findDecorationsAt(int idx) {
		return collectMatches(decorations, idx, (byte) 3);
	}

	/**
	 * Collect all matches.
	 * 
	 * @param list
	 *            The list to collect from.
	 * @param seekIndex
	 *            The seeking index.
	 * @param type
	 *            Determines the types of findig indices.
	 * @return the matching items
	 */
	private ArrayList collectMatches(ArrayList list, int seekIndex, byte type) {
		ArrayList collected = new ArrayList();

		for (int i = 0; i < list.size(); i++) {
			switch (type) {
			case 1: {
				ChartSheet chart = (ChartSheet) list.get(i);
				// check chart match
				if (chart.matchesAxisIndex(seekIndex)) {
					collected.add(chart);
				}
				break;
			}
			case 2: {
				DataLabel label = (DataLabel) list.get(i);
				if (label.title != null && label.title.isInChart(seekIndex)) {
					collected.add(label);
				}
				break;
			}
			case 3: {
				ChartTitle decoration = (ChartTitle) list.get(i);
				if (decoration.isInChart(seekIndex)) {
					collected.add(decoration);
				}
				break;
			}
			}
		}

		return collected;
	}

	/**
	 * Finds the detached label object at the given position.
	 * 
	 * @param chartIndex
	 *            chart index
	 * @param itemIndex
	 *            item index within the chart
	 * @return A found overlay object
	 */
	public final DataLabel findOverlay(int chartIndex, int itemIndex) {
		DataLabel found = null;
		for (int i = 0, sz = overlays.size(); i < sz; i++) {
			DataLabel data = getOverlay(i);
			// Overlays without a title are skipped.
			if (data.title != null && data.title.isAt(chartIndex, itemIndex)) {
				found = data;
				break;
			}
		}
		return found;
	}

	/**
	 * Finds a decoration.
	 * 
	 * @param chartIndex
	 *            Chart index to find
	 * @return found decorations
	 */
	public final ChartTitle findDecoration(int chartIndex) {
		return findDecorationAt(chartIndex, -1);
	}

	/**
	 * Finds a decoration at the given position, falling back to the overlays.
	 * 
	 * @param chartIndex
	 *            chart index
	 * @param itemIndex
	 *            item index within the chart, -1 for none
	 * @return The found decoration, or null
	 */
	public final ChartTitle findDecorationAt(int chartIndex, int itemIndex) {
		ChartTitle decoration = null;

		// Any value below -1 is clamped to -1, the "no item" position.
		if (itemIndex < -1)
			itemIndex = -1;

		// search from decorations
		for (int i = 0, sz = decorations.size(); i < sz; i++) {
			decoration = getDecoration(i);
			// A match leaves the loop with the decoration set; otherwise it is reset so a miss
			// ends as null.
			if (decoration.isAt(chartIndex, itemIndex)) {
				break;
			}
			// reset
			decoration = null;
		}

		// if other shapes, it may be found form overlays.
		if (decoration == null) {
			// Falls back to an overlay's title, so the result may belong to the overlays list and
			// not to decorations.
			DataLabel overlay = findOverlay(chartIndex, itemIndex);
			if (overlay != null)
				decoration = overlay.title;
		}

		return decoration;
	}

	/**
	 * Gets a chart at the given index.
	 * 
	 * @param n
	 *            The index of the chart to get
	 * @return The gotten chart, or null if there are no charts
	 */
	protected final ChartSheet getChart(int n) {
		// Returns null only when the list is empty; an index out of range still throws.
		return charts.size() == 0 ? null : (ChartSheet) charts.get(n);
	}

	/**
	 * Gets a detached data label at the specified index.
	 * 
	 * @param idx
	 *            The detached data label's index
	 * @return A detached data label
	 */
	protected final DataLabel getOverlay(int idx) {
		return (DataLabel) overlays.get(idx);
	}

	/**
	 * Get a decoration at the specified index.
	 * 
	 * @param idx
	 *            The index of a decoration
	 * 
	 * @return A decoration
	 */
	protected final ChartTitle getDecoration(int idx) {
		return (ChartTitle) decorations.get(idx);
	}

	/**
	 * Gets the sum of normal, linked and bound charts.
	 */
	protected final int getChartCount() {
		// Counts all three lists together; this is not the size used as the chart index range.
		return charts.size() + linkedCharts.size() + boundCharts.size();
	}

}
