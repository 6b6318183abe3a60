/*
 * FilterFormat's constructor fills these fields from its own top, percent and rank.
 */
package com.tf.cvcalc.doc;

/**
 * The parameters of a conditional-format rule made from the top/bottom template (5): the highest (top) or lowest param values, in percent when percent.
 */
public class FilterTemplateParams {

	public boolean top;
	public boolean percent;
	public int param;
}
