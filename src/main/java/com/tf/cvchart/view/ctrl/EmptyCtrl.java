package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;

/**
 * Controller without a model; it lays out nothing.
 * 
 */
public final class EmptyCtrl extends LayoutCtrl {
	
	/**
	 * Constructor
	 * 
	 * @param doc
	 * @param parent
	 */
	public EmptyCtrl(ChartElement doc, ChartControl parent) {
		// The given model is discarded; this controller always has a null model.
		super(null, parent);
	}

    @Override
    public final void layout() {
	}

}
