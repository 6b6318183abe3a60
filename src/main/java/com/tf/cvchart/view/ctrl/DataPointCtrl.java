/*
 * Holds the drawing state of a series' points: marker size, visibility and the series they belong
 * to. Its children are drawn by a ChildrenPainter, and its chart type and marker format are read
 * from the parent's model and from its own.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.ChildrenPainter;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;

/**
 * The points of a series as drawn (its model the series' SeriesFormat, its parent's the chart
 * type it is drawn as), a control each (a column ...), which may hold a legend of its own: its
 * marker and the marker's size in twips when automatic.
 */
public class DataPointCtrl extends ContainerControl {
    public int markerSize = 100;
    /** The series (null: not known). */
    public ChartSheet series;
    public boolean visible = true;

    public DataPointCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ChildrenPainter(this);
    }

    public boolean isVisible() {
        return visible;
    }

    /** The chart type it is drawn as. */
    public byte getChartType() {
        // Requires the parent's model to be a ChartSeries; with any other model the cast throws
        // ClassCastException.
        return ((ChartSeries) parent.model).chartType;
    }

    /** Its marker's format (null: automatic). */
    public ChartBoundsRecord getMarkerFormat() {
        // Requires its own model to be a SeriesFormat; with any other model the cast throws
        // ClassCastException.
        return ((SeriesFormat) model).markerFormat;
    }
}
