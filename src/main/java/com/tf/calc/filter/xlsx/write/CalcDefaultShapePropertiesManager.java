/*
 * Builds fresh, non-automatic format records for chart elements whose formats are automatic, so
 * that the shape-properties exporter writes them out instead of skipping them. Series colours come
 * from LabelPositionUtil.getPosition by the series' place, and by the point's index only when
 * colours vary by point. Outlines and up bars use the fixed black and white palette entries.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.util.LabelPositionUtil;

/**
 * The formats a chart element left automatic is written with: a series' automatic fill and line
 * colours (by its place, or its point's when colours vary by point), thin black outlines, white up
 * bars.
 */
public final class CalcDefaultShapePropertiesManager {
	/** palette indexes of black and white */
	private static final int BLACK = 0;
	private static final int WHITE = 1;

	private CalcDefaultShapePropertiesManager() {
	}

	/**
	 * The automatic solid fill of the series at the place (of its point at the index when colours
	 * vary by point).
	 */
	public static PlotAreaFormat getDefaultSeriesAreaFormat(int seriesPlace, int pointIndex, boolean varyColors) {
		// When colours don't vary, -1 is passed in place of the point index, so the result rests
		// on the series place alone.
		return solid(LabelPositionUtil.getPosition((byte) 0, seriesPlace, varyColors ? pointIndex : -1, varyColors));
	}

	/** A 3-D series' outline: thin black. */
	public static PlotAreaRecord getDefaultSeriesOutLineFormat() {
		return line(BLACK, (short) -1);
	}

	/**
	 * The automatic line of the series at the place in a line chart (of its point at the index when
	 * colours vary by point): its series' line colour, medium weight.
	 */
	public static PlotAreaRecord getDefaultLineChartSeriesLineFormat(int seriesPlace, int pointIndex, boolean varyColors) {
		return line(LabelPositionUtil.getPosition((byte) 1, seriesPlace, varyColors ? pointIndex : -1, varyColors), (short) 1);
	}

	/** Up bars: white. */
	public static PlotAreaFormat getDefaultUpDwonBarAreaFormat() {
		return solid(WHITE);
	}

	/** Up bars' outline: thin black. */
	public static PlotAreaRecord getDefaultLineUpDownBarLineFormat() {
		return line(BLACK, (short) -1);
	}

	/**
	 * Pattern 1 with auto false makes the shape-properties exporter write a solid fill of this
	 * colour instead of leaving the area out.
	 */
	private static PlotAreaFormat solid(int color) {
		PlotAreaFormat format = new PlotAreaFormat();
		format.foreColor = color;
		format.pattern = 1;
		format.auto = false;
		return format;
	}

	/**
	 * Style 0 is written as a solid dash; the weight code (-1 for thin, 1 for medium) is converted
	 * later by XlsxWriteUtil.convertLineWeight.
	 */
	private static PlotAreaRecord line(int color, short weight) {
		PlotAreaRecord format = new PlotAreaRecord();
		format.color = color;
		format.style = 0;
		format.weight = weight;
		format.auto = false;
		return format;
	}
}
