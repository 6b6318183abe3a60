/*
 * Collects the values ODF chart attributes take, grouped by attribute: axis names, label and
 * legend positions, symbol types and names, chart classes, solid types, regression and
 * interpolation kinds, error categories and fill styles. Most values are bare words, but the
 * chart-class group keeps the chart: prefix, so BAR is "chart:bar", because chart:class carries a
 * namespace-qualified value and comparing it with a bare "bar" would not match. Several strings
 * coincide across groups, for example CIRCLE is "chart:circle" while MARKER_CIRCLE is "circle",
 * and X and MARKER_X are both "x", so the right constant depends on which attribute is being read
 * or written.
 */
package com.tf.cvcalc.filter.odc.chart;

import com.tf.common.odfxml.OdfStyleNames;

/**
 * Extending OdfStyleNames makes the inherited style names reachable through this class, and any
 * field declared here hides an inherited field of the same name.
 */
public class OdcTagValues extends OdfStyleNames {
	/** primary-x */
	public static final String AXISPRIMARY_X = "primary-x";
	/** primary-y */
	public static final String AXISPRIMARY_Y = "primary-y";
	/** primary-z */
	public static final String AXISPRIMARY_Z = "primary-z";
	/** secondary-x */
	public static final String AXISSECONDARY_X = "secondary-x";
	/** secondary-y */
	public static final String AXISSECONDARY_Y = "secondary-y";
	/** secondary-z */
	public static final String AXISSECONDARY_Z = "secondary-z";
	/** chart:none */
	public static final String NONE = "none";
	/** chart:value */
	public static final String VALUE = "value";
	/** chart:percentage */
	public static final String PERCENTAGE = "percentage";
	/** chart:value-and-percentage */
	public static final String VALUE_AND_PERCENTAGE = "value-and-percentage";
	/** chart:float */
	public static final String FLOAT = "float";
	/** chart:center */
	public static final String CENTER = "center";
	/** chart:inside */
	public static final String INSIDE = "inside";
	/** chart:outside */
	public static final String OUTSIDE = "outside";
	/** chart:near-origin */
	public static final String NEAR_ORIGIN = "near-origin";
	/** chart:near-axis */
	public static final String NEAR_AXIS = "near-axis";
	/** chart:near-axisother-side */
	public static final String NEAR_AXISOTHER_SIDE = "near-axisother-side";
	/** chart:bottom */
	public static final String BOTTOM = "bottom";
	/** chart:top */
	public static final String TOP = "top";
	/** chart:right */
	public static final String RIGHT = "right";
	/** chart:left */
	public static final String LEFT = "left";
	/** chart:start */
	public static final String START = "start";
	/** chart:end */
	public static final String END = "end";
	/** chart:bottom-start */
	public static final String BOTTOM_START = "bottom-start";
	/** chart:bottom-end */
	public static final String BOTTOM_END = "bottom-end";
	/** chart:top-start */
	public static final String TOP_START = "top-start";
	/** chart:top-end */
	public static final String TOP_END = "top-end";
	/** chart:bottom-left */
	public static final String BOTTOM_LEFT = "bottom-left";
	/** chart:top-left */
	public static final String TOP_LEFT = "top-left";
	/** chart:top-right */
	public static final String TOP_RIGHT = "top-right";
	/** chart:bottom-right */
	public static final String BOTTOM_RIGHT = "bottom-right";
	/** chart:outside-end */
	public static final String OUTSIDE_END = "outside-end";
	/** chart:outside-start */
	public static final String OUTSIDE_START = "outside-start";
	/** chart:avoid-overlap */
	public static final String AVOID_OVERLAP = "avoid-overlap";
	/** chart:cell-range */
	public static final String CELL_RANGE = "cell-range";
	// chart:symbol-type
	/** chart:named-symbol */
	public static final String NAMED_SYMBOL = "named-symbol";
	/** chart:image */
	public static final String IMAGE = "image";
	// chart:symbol-name
	/** chart:square */
	public static final String MARKER_SQUARE = "square";
	/**
	 * Like the square and circle entries around it, a chart:symbol-name value, which applies when
	 * chart:symbol-type is NAMED_SYMBOL rather than IMAGE.
	 */
	public static final String MARKER_ASTERISK = "asterisk";
	/** chart:circle */
	public static final String MARKER_CIRCLE = "circle";
	/**
	 * The remaining marker names continue the chart:symbol-name list, all in lowercase with
	 * hyphens between words.
	 */
	public static final String MARKER_PLUS = "plus";
	/**
	 * Same string as the axis value X at the end of the class; only the attribute it appears in
	 * tells the two apart.
	 */
	public static final String MARKER_X = "x";
	public static final String MARKER_DIAMOND = "diamond";
	/**
	 * The four arrow markers share the arrow- prefix and differ only by direction.
	 */
	public static final String MARKER_ARROW_DOWN = "arrow-down";
	public static final String MARKER_ARROW_UP = "arrow-up";
	public static final String MARKER_ARROW_RIGHT = "arrow-right";
	public static final String MARKER_ARROW_LEFT = "arrow-left";
	public static final String MARKER_BOW_TIE = "bow-tie";
	public static final String MARKER_HOURGLASS = "hourglass";
	public static final String MARKER_STAR = "star";
	public static final String MARKER_HORIZONTAL_BAR = "horizontal-bar";
	public static final String MARKER_VERTICAL_BAR = "vertical-bar";
	/** chart:bold */
	public static final String BOLD = "bold";
	/** chart:italic */
	public static final String ITALIC = "italic";
	// chart:class
	/** chart:area */
	public static final String AREA = "chart:area";
	/** chart:bar */
	public static final String BAR = "chart:bar";
	/** chart:bubble */
	public static final String BUBBLE = "chart:bubble";
	/** chart:circle */
	public static final String CIRCLE = "chart:circle";
	/** chart:filled-radar */
	public static final String FILLED_RADAR = "chart:filled-radar";
	/** chart:gantt */
	public static final String GANTT = "chart:gantt";
	/** chart:line */
	public static final String LINE = "chart:line";
	/** chart:radar */
	public static final String RADAR = "chart:radar";
	/** chart:ring */
	public static final String RING = "chart:ring";
	/** chart:scatter */
	public static final String SCATTER = "chart:scatter";
	/** chart:stock */
	public static final String STOCK = "chart:stock";
	/** chart:surface */
	public static final String SURFACE = "chart:surface";
	/** chart:true */
	public static final String TRUE = "true";
	/** chart:single */
	public static final String SINGLE = "single";
	/** chart:double */
	public static final String DOUBLE = "double";
	/** chart:cylinder */
	public static final String CYLINDER = "cylinder";
	/** chart:pyramid */
	public static final String PYRAMID = "pyramid";
	/** chart:cone */
	public static final String CONE = "cone";
	/** chart:cuboid */
	public static final String CUBOID = "cuboid";
	/** chart:linear */
	public static final String LINEAR = "linear";
	/** chart:cubic-spline */
	public static final String CUBIC_SPLINE = "cubic-spline";
	/** chart:exponential */
	public static final String EXPONENTIAL = "exponential";
	/** chart:logarithmic */
	public static final String LOGARITHMIC = "logarithmic";
	/** chart:power */
	public static final String POWER = "power";
	/** chart:major */
	public static final String MAJOR = "major";
	/** chart:gradient */
	public static final String GRADIENT = "gradient";
	/** chart:hatch */
	public static final String HATCH = "hatch";
	/** chart:bitmap */
	public static final String BITMAP = "bitmap";
	/** chart:dash */
	public static final String DASH = "dash";
	/** chart:solid */
	public static final String SOLID = "solid";
	/** chart:standard-deviation */
	public static final String STANDARD_DEVIATION = "standard-deviation";
	/** chart:standard-error */
	public static final String STANDARD_ERROR = "standard-error";
	/** chart:variance */
	public static final String VARIANCE = "variance";
	/** chart:constant */
	public static final String CONSTANT = "constant";
	/** chart:error-margin */
	public static final String ERROR_MARGIN = "error-margin";
	/** x */
	public static final String X = "x";
	/** y */
	public static final String Y = "y";
	/** z */
	public static final String Z = "z";
}
