/*
 * Mutable holder of one table cell's format values: alignment, a margin switch with four margins,
 * no-wrap, fit-text and text flow.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CellFormatStatus {

	public int mCellAlignment;
	public boolean mCellMarginEnabled;
	public int mNoWrap;
	public float mTcMarRight;
	public float mTcMarLeft;
	public float mTcMarTop;
	public float mTcMarBottom;
	public int mTcFitText;
	public int mTextFlow;
}
