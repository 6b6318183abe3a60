/*
 * Holds style family values and common style names as string constants. The lowercase table,
 * table-row, table-column, table-cell, paragraph, text and graphic entries are family values,
 * while mixed-case ones such as Standard and Heading name styles. XML matching is case-sensitive,
 * so CAPTION and CAPTIONLOWERCASE match different names.
 */
package com.tf.common.odfxml;

public class OdfStyleNames {
	
	public static final String TABLE = "table";
	public static final String TABLEROW = "table-row";
	public static final String TABLECOLUMN = "table-column";
	public static final String TABLECELL = "table-cell";
	/**
	 * Long is the style value that asks a date or time part for its long form, e.g. a full month
	 * name.
	 */
	public static final String LONG = "long";
	public final static String PAGE = "page";

	public static final String STANDARD = "Standard";
	
	    public static final String TITE = "Title";
	    public static final String TEXT = "text";
	    public static final String PARAGRAPH = "paragraph";
	    
	    public static final String HEADING = "Heading";
	    public static final String GRAPHIC = "graphic";
	    public static final String QUOTE = "Quote";
	    public static final String EMPHASIS = "Emphasis";
	    public static final String OUTLINE = "Outline";
	    public static final String LIST = "List";
	    public static final String CAPTION = "Caption";
	    public static final String COLUMN = "column";
	    public static final String ENDNOTE = "endnote";
	    public static final String FOOTNOTE = "footnote";
	    public static final String NONE = "none";
	    public static final String FIRSTPAGE = "First Page";
	    public static final String SUBTITLE = "Subtitle";
	    public static final String INDEX = "Index";
	    public static final String CAPTIONLOWERCASE = "caption";
}
