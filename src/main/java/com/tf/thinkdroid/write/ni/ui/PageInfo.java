/*
 * Mutable holder of one page's setup: size and orientation, seven margins, gutter position, text
 * flow and border settings; toString prints only the fields up to borderColor.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PageInfo {

	public float width;

	public float height;

	public boolean portrait;

	public float marginTop;

	public float marginLeft;

	public float marginBottom;

	public float marginRight;

	public float marginHeader;

	public float marginFooter;

	public float marginGutter;

	public boolean gutterAtTop;

	public int textFlow;

	public int borderStyle;

	public float borderSize;

	public int borderColor;
	
	public int borderDisplay;
	
	public int borderOffsetFrom;
	
	public int borderZOrder;

	/**
	 * borderDisplay, borderOffsetFrom and borderZOrder are not printed, so any field added later
	 * needs its own entry here.
	 */
	@Override
	public String toString() {
		return "width=" + width + ", height=" + height + ", portrait="
				+ portrait + ", marginTop=" + marginTop + ", marginLeft="
				+ marginLeft + ", marginBottom=" + marginBottom
				+ ", marginRight=" + marginRight + ", marginHeader="
				+ marginHeader + ", marginFooter=" + marginFooter
				+ ", marginGutter=" + marginGutter + ", gutterAtTop="
				+ gutterAtTop + ", textFlow=" + textFlow + ", borderStyle="
				+ borderStyle + ", borderSize=" + borderSize + ", borderColor="
				+ borderColor;
	}
}
