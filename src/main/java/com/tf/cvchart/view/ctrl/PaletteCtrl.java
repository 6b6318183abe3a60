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
        // The index is reduced to its low eight bits, read as unsigned, before the modulo, so the
        // array index is never negative; for example 130 stays 130, and 130 % 9 is 4.
        return (short) MarkerConstants.PALETTE[(index & 0xFF) % 9];
    }
}
