package com.tf.calc.doc;

import com.tf.cvcalc.doc.ShapeContent;

/**
 * The kind of shape content that is a form control on a sheet (a button, a check box, a list):
 * the book lists its form controls besides the shapes that show them ({@link CalcDocument#formControls}).
 */
public interface FormControl extends ShapeContent {
}
