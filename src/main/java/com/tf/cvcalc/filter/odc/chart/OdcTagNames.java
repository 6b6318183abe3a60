/*
 * Holds the local names of ODF chart elements and attributes as string constants, mostly from the
 * chart namespace, plus presentation:name and the svg width, height, x and y. The strings carry no
 * prefix, so a match on one of them says nothing about the namespace; for example X is just "x",
 * the same string as the axis value X in OdcTagValues. The constants before the Tag marker are
 * attribute names, and those after it start with element names such as chart, plot-area, axis and
 * series before moving on to attribute names such as symbol-type, the cell address attributes and
 * style-name. PERCENTAGE here is the attribute name and has the same string as the PERCENTAGE
 * value in OdcTagValues, so choose the constant by whether an attribute name or an attribute value
 * is being handled.
 */
package com.tf.cvcalc.filter.odc.chart;

import com.tf.common.odfxml.OdfNames;

/**
 * Because the class extends OdfNames, the inherited ODF names can be reached through it as well;
 * any field declared here with the same name hides the inherited one.
 */
public class OdcTagNames extends OdfNames {
	/** chart:class */
	public static final String CLASS = "class";
	/** chart:error-category */
	public static final String ERROR_CATEGORY = "error-category";
	/** chart:three-dimensional */
	public static final String THREE_DIMENSIONAL = "three-dimensional";
	/** chart:percentage */
	public static final String PERCENTAGE = "percentage";
	/** chart:mean-value */
	public static final String MEANVALUE = "mean-value";
	/* chart:error-upper-limit */
	public static final String ERROR_UPPER_LIMIT = "error-upper-limit";
	/* chart:error-lower-limit */
	public static final String ERROR_LOWER_LIMIT = "error-lower-limit";
	/** chart:deep */
	public static final String DEEP = "deep";
	/** chart:stacked */
	public static final String STACKED = "stacked";
	/** chart:overlap */
	public static final String OVERLAP = "overlap";
	/** chart:gap-width */
	public static final String GAP_WIDTH = "gap-width";
	/** chart:repeated */
	public static final String REPEATED = "repeated";
	/** chart:pie-offset */
	public static final String PIE_OFFSET = "pie-offset";
	/** chart:reverse-direction */
	public static final String REVERSE_DIRECTION = "reverse-direction";
	/** chart:data-label-number */
	public static final String DATA_LABEL_NUMBER = "data-label-number";
	/** chart:data-label-text */
	public static final String DATA_LABEL_TEXT = "data-label-text";
	/** chart:data-label-symbol */
	public static final String DATA_LABEL_SYMBOL = "data-label-symbol";
	/** chart:legend-position */
	public static final String LEGEND_POSITION = "legend-position";
	/** chart:auto-position */
	public static final String AUTO_POSITION = "auto-position";
	/** chart:label-separator */
	public static final String LABEL_SEPARATOR = "label-separator";
	/** chart:interval-major */
	public static final String INTERVAL_MAJOR = "interval-major";
	/** chart:interval-minor-divisor */
	public static final String INTERVAL_MINOR_DIVISOR = "interval-minor-divisor";
	/** chart:regression-type */
	public static final String REGRESSION_TYPE = "regression-type";
	/** chart:interpolation */
	public static final String INTERPOLATION = "interpolation";
	/** chart:tick-marks-minor-outer */
	public static final String TICK_MARKS_MINOR_OUTER = "tick-marks-minor-outer";
	/** chart:tick-marks-minor-inner */
	public static final String TICK_MARKS_MINOR_INNER = "tick-marks-minor-inner";
	/** chart:tick-marks-major-outer */
	public static final String TICK_MARKS_MAJOR_OUTER = "tick-marks-major-outer";
	/** chart:tick-marks-major-inner */
	public static final String TICK_MARKS_MAJOR_INNER = "tick-marks-major-inner";
	/** chart:display-label */
	public static final String DISPLAY_LABEL = "display-label";
	/** chart:axis-position */
	public static final String AXIS_POSITION = "axis-position";
	/** chart:label-position */
	public static final String LABEL_POSITION = "label-position";
	/** chart:axis-label-position */
	public static final String AXIS_LABEL_POSITION = "axis-label-position";
	/** chart:display-r-square */
	public static final String DISPLAY_R_SQUARE = "display-r-square";
	/** chart:display-equation */
	public static final String DISPLAY_EQUATION = "display-equation";
	/** chart:maximum */
	public static final String MAXIMUM = "maximum";
	/** chart:minimum */
	public static final String MINIMUM = "minimum";
	/** chart:value-type */
	public static final String VALUE_TYPE = "value-type";
	/** chart:vertical */
	public static final String VERTICAL = "vertical";
	/** fill */
	public static final String FILL = "fill";
	// Tag
	/** chart:chart */
	public static final String CHART = "chart";
	/** chart:plot-area */
	public static final String PLOTAREA = "plot-area";
	/** chart:axis */
	public static final String AXIS = "axis";
	/** chart:series */
	public static final String SERIES = "series";
	/** chart:title */
	public static final String TITLE = "title";
	/** chart:subtitle */
	public static final String SUBTITLE = "subtitle";
	/** chart:footer */
	public static final String FOOTER = "footer";
	/** chart:wall */
	public static final String WALL = "wall";
	/** chart:floor */
	public static final String FLOOR = "floor";
	/** chart:legend */
	public static final String LEGEND = "legend";
	/** chart:stock-gain-marker */
	public static final String STOCKGAINMARKER = "stock-gain-marker";
	/** chart:stock-loss-marker */
	public static final String STOCKLOSSMARKER = "stock-loss-marker";
	/** chart:stock-range-line */
	public static final String STOCKRANGELINE = "stock-range-line";
	/** chart:japanese-candle-stick */
	public static final String JAPANESE_CANDLE_STICK = "japanese-candle-stick";
	/** chart:categories */
	public static final String CATEGORIES = "categories";
	/** chart:domain */
	public static final String DOMAIN = "domain";
	/** chart:data-point */
	public static final String DATAPOINT = "data-point";
	/** chart:error-indicator */
	public static final String ERRORINDICATOR = "error-indicator";
	/** chart:error-upper-indicator */
	public static final String ERROR_UPPER_INDICATOR = "error-upper-indicator";
	/** chart:error-lower-indicator */
	public static final String ERROR_LOWER_INDICATOR = "error-lower-indicator";
	/** chart:error-percentage */
	public static final String ERROR_PERCENTAGE = "error-percentage";
	/** chart:regression-curve */
	public static final String REGRESSIONCURVE = "regression-curve";
	/** chart:equation */
	public static final String EQUATION = "equation";
	/** chart:data-label */
	public static final String DATALABEL = "data-label";
	/** chart:axis-title */
	public static final String AXIS_TITLE = "axis-title";
	/** chart:grid */
	public static final String GRID = "grid";
	/** chart:symbol-type */
	public static final String SYMBOL_TYPE = "symbol-type";
	/** chart:symbol-name */
	public static final String SYMBOL_NAME = "symbol-name";
	/** chart:label-cell-range-address */
	public static final String LABEL_CELL_RANGE_ADDRESS = "label-cell-range-address";
	/** chart:values-cell-range-address */
	public static final String VALUES_CELL_RANGE_ADDRESS = "values-cell-range-address";
	/** chart:cell-range-address */
	public static final String CELL_RANGE_ADDRESS = "cell-range-address";
	/** chart:label-cell-address */
	public static final String LABEL_CELL_ADDRESS = "label-cell-address";
	/** chart:solid-type */
	public static final String SOLID_TYPE = "solid-type";
	/** chart:attached-axis */
	public static final String ATTACHED_AXIS = "attached-axis";
	/** chart:style-name */
	public static final String STYLE_NAME = "style-name";
	/** presentation:name */
	public static final String NAME = "name";
	/** svg:width */
	public static final String WIDTH = "width";
	/** svg:height */
	public static final String HEIGHT = "height";
	/** svg:x */
	public static final String X = "x";
	/** svg:y */
	public static final String Y = "y";
	/** chart:dimension */
	public static final String DIMENSION = "dimension";
}
