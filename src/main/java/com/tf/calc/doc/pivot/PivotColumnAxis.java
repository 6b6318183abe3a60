package com.tf.calc.doc.pivot;

/**
 * The column axis of a pivot table: its fields and the lines (columns) its items make.
 */
public class PivotColumnAxis extends PivotLineItemList {
}
