/*
 * Holds only the operator code; its default of 0 means contains.
 */
package com.tf.cvcalc.doc;

/**
 * The parameters of a conditional-format rule made from the text template (8); operator 0 contains, 1 does not contain, 2 begins with, 3 ends with.
 */
public class TextTemplateParams {

	public int operator;
}
