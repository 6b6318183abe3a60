package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.constant.MarkerConstants;
import com.tf.cvchart.view.LabelListPainter;

/**
 * Controller for color palette.
 * 
 */
public final class PaletteCtrl extends ChartControl {

	/**
	 * Constructor.
	 * 
	 * @param doc
	 * @param parent
	 */
    public PaletteCtrl(ChartElement doc, ChartControl parent) {
		super(doc, parent);
		painter = new LabelListPainter(this);
	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// for static method going to use other controller
	//
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Gets a color-index from default palette.
	 * 
	 * @param index
	 * @return short
	 */
    public static short getPaletteColor(int index) {
        // The index is cast to byte before the modulo, so values of 128 or more wrap negative and
        // give a negative array index; for example 130 becomes -126, and -126 % 9 is 0.
        return (short) MarkerConstants.PALETTE[(byte) index % 9];
    }
}
