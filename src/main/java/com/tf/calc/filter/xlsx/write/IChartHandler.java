package com.tf.calc.filter.xlsx.write;

import java.util.List;

/**
 * A part that holds (or has children holding) chart parts, numbered across the package.
 */
public interface IChartHandler {

	/** The number of chart parts made so far. */
	int getChartCount();

	/** Adds the chart parts under this part to the list. */
	void findChartExporter(List list);
}
