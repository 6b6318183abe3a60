/*
 * Mutable holder of one paragraph's format values: style, indents, spacing, alignment, pagination
 * flags, drop cap and text flow, all as ints.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ParagraphFormatStatus {
	
	/**
	 * Style Index
	 */
	public int styleIndex;
	
	public int tplc;
	
	public int bidi;
	
	public int textAlign;
	
	public int align;

	public int left;

	public int right;

	public int firstLine;
	
	public int outlineLevel;

	public int spacingBefore;

	public int spacingAfter;

	public int spacingLine;

	public int spacingRule;

	public int pageBreakBefore;

	public int keepLines;

	public int keepNext;
	
	public int widowControl;
	
	public int dropCap;
	
	public int supressLineNumbers;

	public int textFlow;
}
