/*
 * Checks that ChartDocument.cloneFor gives a copy with a legend of its own, and that copyTo writes
 * the copy's legend back onto the chart, down to a null legend from a bare document. The legend is
 * set to null before restoring, so what the asserts read comes wholly from the copies.
 */
package com.tf.cvchart.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A chart's copies (what chart undo keeps, in both editors) carry its legend: a legend change
 * put back from the copy.
 */
public class ChartLegendCopyTest {

	@Test
	public void legendChangeIsPutBackFromTheCopy() {
		ChartDocument chart = new ChartDocument();
		chart.legend = new ChartLegend(chart);
		chart.legend.format.markerType = 0;
		ChartDocument before = (ChartDocument) chart.cloneFor(null);
		assertNotSame(chart.legend, before.legend);

		chart.legend.format.markerType = 4;
		ChartDocument after = (ChartDocument) chart.cloneFor(null);
		chart.legend = null;

		before.copyTo(chart);
		assertEquals(0, chart.legend.format.markerType);
		after.copyTo(chart);
		assertEquals(4, chart.legend.format.markerType);
		new ChartDocument().copyTo(chart);
		assertNull(chart.legend);
	}
}
