package com.tf.cvcalc.doc;

/**
 * The parameters of a conditional-format rule made from the above/below average templates (25, 26, 29, 30): how many standard deviations from the average.
 */
public class AverageTemplateParams {

	public int stdDev;
}
