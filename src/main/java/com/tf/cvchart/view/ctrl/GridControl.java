package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.GridPainter;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.text.TextFormat2;

import awt.g;

/**
 * A chart's data table as drawn (its model a DataTable, its parent the ChartSeriesControl): the
 * category headers, the values by series and category (labels, flags set where a value's text
 * wraps), the cell size, the first row's origin, the header area, the plot bounds the table's
 * columns line up with, and the legend whose frame gives its lines' format.
 */
public class GridControl extends ContainerControl {
    public String[] headers;
    public String[][] labels;
    public boolean[][] flags;
    public g cell = new g();
    public g origin = new g();
    public g area = new g();
    public g plotBounds = new g();
    public TextFormat2 textFormat = new TextFormat2("");
    public LabelRenderer renderer;
    /** Whether the cells' texts are laid out with a border's padding. */
    public boolean renderOptions;
    protected ChartControl legendControl;

    public GridControl(ChartElement model, ChartControl parent, ChartControl legendControl) {
        super(model, parent);
        this.legendControl = legendControl;
        painter = new GridPainter(this);
    }

    public ChartControl getLegendControl() {
        return legendControl;
    }
}
