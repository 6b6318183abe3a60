/*
 * A container for a chart group whose first child is always a SubSeriesListCtrl sharing its model.
 * The grid range and the rotation are fixed by the constructor.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartFormat;
import com.tf.spreadsheet.doc.CellRange;

/**
 * A chart group as drawn: its data points (one row of the grid a series, one column a category),
 * the lines laid over them, and whether its bars run sideways.
 */
public class PlotGroupCtrl extends ContainerControl {
    public CellRange grid;
    protected SubSeriesListCtrl subSeriesList;
    protected boolean rotated;

    public PlotGroupCtrl(ChartFormat model, ChartControl parent, CellRange grid, boolean rotated) {
        super(model, parent);
        this.grid = grid;
        this.rotated = rotated;
        // Built and added here, so the sub-series list exists from the start and comes before any
        // child added later.
        subSeriesList = new SubSeriesListCtrl(model, this);
        addChild(subSeriesList);
    }

    public short getChartType() {
        return ((ChartFormat) model).groupType;
    }

    public SubSeriesListCtrl getSubSeriesList() {
        return subSeriesList;
    }

    public boolean isRotated() {
        return rotated;
    }
}
