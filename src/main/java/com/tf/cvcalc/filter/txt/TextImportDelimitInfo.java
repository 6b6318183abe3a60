/*
 * Turns the delimiter choices of a text import into its separator string: tab before comma, each
 * only when checked, and none unless delimited.
 */
package com.tf.cvcalc.filter.txt;

/**
 * A text import whose fields are delimited: by tabs, by commas or by both; without
 * isDelimitDataType each line goes whole into one cell.
 */
public class TextImportDelimitInfo extends TextImportInfo {

	public boolean isTabChecked;
	public boolean isCommaChecked;
	public boolean isDelimitDataType;

	@Override
	public String getSeparators() {
		if (!isDelimitDataType) {
			return "";
		}
		return (isTabChecked ? "\t" : "") + (isCommaChecked ? "," : "");
	}
}
