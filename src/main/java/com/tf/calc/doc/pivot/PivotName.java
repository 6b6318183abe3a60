package com.tf.calc.doc.pivot;

/**
 * The name a pivot formula stands under.
 */
public class PivotName {
}
