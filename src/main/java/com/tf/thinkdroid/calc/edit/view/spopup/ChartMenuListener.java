/*
 * Answers chart tab picks for the selected chart. It first gets the chart document from the
 * selected shape and ignores the pick when the shape is not a chart host. It then has the builder
 * fill the matching depth from that chart and opens it at position 1. The style item is the
 * exception: nothing is filled, and its depth id comes from a map keyed by the chart's type byte.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import java.util.Map;

/**
 * The chart tabs' listener: the chart type, style, options and axes items open their depths,
 * brought up to the selected chart first (the style depth is the one of the chart's type, from
 * the style map).
 */
final class ChartMenuListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;
	/**
	 * A raw map from a Byte chart type to an Integer depth id; a type without an entry opens
	 * nothing.
	 */
	final Map styleContents;

	ChartMenuListener(CalcSpopupMenuBuilder builder, Map styleContents) {
		this.builder = builder;
		this.styleContents = styleContents;
	}

	public void onItemSelected(int groupId, int itemId) {
		ChartDocument chart = getChart();
		if (chart == null) {
			return;
		}
		int[] ids = builder.itemIds;
		if (itemId == ids[173] || itemId == R.id.act_chart_type) {
			builder.updateChartContent(ids[174], chart);
			builder.showDepth(ids[174], 1);
		} else if (itemId == ids[175] || itemId == R.id.act_chart_style) {
			// The key is boxed as a Byte, because an Integer key of the same value would not
			// match.
			Integer depthId = (Integer) styleContents.get(Byte.valueOf(ChartTypeUtil.getChartType(chart)));
			if (depthId != null) {
				builder.showDepth(depthId.intValue(), 1);
			}
		} else if (itemId == ids[176]) {
			builder.updateChartContent(ids[177], chart);
			builder.showDepth(ids[177], 1);
		} else if (itemId == ids[184]) {
			builder.updateChartContent(ids[185], chart);
			builder.showDepth(ids[185], 1);
		}
	}

	private ChartDocument getChart() {
		// A shape that is not a CVHostControlShape gives null, and the pick is then ignored.
		IShape shape = builder.activity.getSelectedShape();
		return shape instanceof CVHostControlShape ? ((CVHostControlShape) shape).getChartDocument() : null;
	}
}
