package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.view.ValueLabelPainter;
import com.tf.cvchart.view.abs.AbstractDrawer;

/**
 * Controller for series lines in bar-of-pie and pie-of-pie. This controller
 * draws series lines in bar-of-pie and pie-of-pie.
 * 
 */
@SuppressWarnings("all")
public final class SeriesLineCtrl extends ChartControl {

	/**
	 * Constructor.
	 * 
	 * @param doc
	 * @param parent
	 */
    public SeriesLineCtrl(ChartElement doc, ChartControl parent) {
        super(doc, parent);
        painter = new ValueLabelPainter(this);
    }


	// ////////////////////////////////////////////////////////////////////////////
	//
	// methods for drawing
	//
	// ////////////////////////////////////////////////////////////////////////////

    public final PlotAreaFrame getFrame() {
        // at first, we try to get line from model, if that is invalid then try to
        // get line from second series.
    	ChartGroup group = (ChartGroup) model;
    	// Falls back to the second series' line only when the parent's parent list has more than
    	// one child; otherwise the result is null.
    	PlotAreaFrame line = group.line;
        if (line == null) {
        	SeriesList seriesList = (SeriesList) parent.parent;
        	if (seriesList.getChildCount() > 1) {
            	// The second child must be a SeriesCtrl.
            	SeriesCtrl secondSeries = (SeriesCtrl) seriesList.getChild(1);
                ChartGroup secondGroup = (ChartGroup) secondSeries.model;
                line = secondGroup.line;
            } else {
                line = null;
            }
        }
        return line;
    }

    @Override
    public final void draw(AbstractDrawer drawer) {
    	// check series-line should be rendered or not,
    	// if it is rendered then execute super.draw() method or not.
        if (((SeriesCtrl) parent).isSeriesLineVisible() == true) {
        	// Drawing depends entirely on the parent SeriesCtrl's visibility flag.
        	super.draw(drawer);
        }
    }
}
