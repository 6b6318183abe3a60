package com.tf.cvchart.view.ctrl;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.PointListPainter;
import com.tf.cvchart.view.ctrl.data.ShapeData;

/**
 * Abstract shape controller. Defines base behavior and data of shape.
 * 
 */
public abstract class AbstractShapeCtrl extends ChartControl {
	/**
	 * Holds ShapeData entries that the painter draws; subclasses clear and refill it on layout.
	 */
	public ArrayList shapes = new ArrayList();

	/**
	 * Constructor.
	 * 
	 * @param doc
	 * @param parent
	 */
    public AbstractShapeCtrl(ChartElement doc, ChartControl parent) {
        super(doc, parent);
        painter = new PointListPainter(this);
    }

	/**
	 * Add a shape.
	 * 
	 * @param startValue
	 * @param endValue
	 * @param categoryIndex
	 */
	protected final void addShape(int categoryIndex, Point2D startValue,
            Point2D endValue) {
		// This overload ignores categoryIndex and always records -1.
		shapes.add(new ShapeData(-1, startValue, endValue));
	}
	
	/**
     * Add a shape.
     * 
     * @param categoryIndex
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    protected final void addShape(int categoryIndex, double startX,
            double startY, double endX, double endY) {
        // Unlike the point overload, this keeps the given category index.
        shapes.add(new ShapeData(categoryIndex, startX, startY, endX, endY));
    }

    /**
     * Returns the range of data points.
     * 
     * @return
     */
    public abstract PlotAreaRecord getDataRange();
    
}
