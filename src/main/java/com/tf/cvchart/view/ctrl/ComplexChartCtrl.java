/*
 * Groups are held in a separate SeriesList, not in this control's children, so draw paints them
 * itself, then the data table. setPlotRect pushes the plot rectangle down to each group. The
 * legend is read from the parent plot area, which must therefore be a PlotAreaControl.
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.abs.AbstractDrawer;

/**
 * The body of a chart in its plot area (the series part of the chart): its chart groups (each a
 * SeriesGroupCtrl on its axes), the rectangle they are plotted in and its data table.
 */
public class ComplexChartCtrl extends ChartSeriesControl {
    private final SeriesList groups;
    private Rectangle plotRect = new Rectangle();
    private GridControl axisLabel;

    public ComplexChartCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
        // The list gets this control as its parent but is not added as a child, so only this
        // class's draw reaches it.
        groups = new SeriesList(model, this);
    }

    /**
     * Whether its plot area stands where it was placed by hand (the primary group's position).
     */
    public boolean isManualLayout() {
        // No groups, or a primary group with a null position, means the layout places the plot
        // area automatically.
        return ((ChartDocument) model).chartGroups.size() > 0
                && ((ChartDocument) model).getGroup(0).pos != null;
    }

    /**
     * The groups' controls, the primary one first.
     */
    @Override
    public ArrayList getSeriesList() {
        return groups.getChildren();
    }

    /** Its data table, or null. */
    public GridControl getAxisLabel() {
        return axisLabel;
    }

    public void setAxisLabel(GridControl axisLabel) {
        this.axisLabel = axisLabel;
        // Each call also appends the table to the children, so it is both a field and a child.
        addChild(axisLabel);
    }

    public boolean isAxisLabelVisible() {
        return axisLabel != null;
    }

    public SeriesList getGroups() {
        return groups;
    }

    public boolean hasLegend() {
        return getLegend() != null;
    }

    /** The legend of the plot area it stands in, or null. */
    public DataSeriesCtrl getLegend() {
        // Requires the parent to be a PlotAreaControl; any other parent makes the cast throw.
        return ((PlotAreaControl) parent).getLegend();
    }

    public Rectangle getPlotRect() {
        return plotRect;
    }

    /**
     * Sets the rectangle the groups are plotted in; each group and its series line take it.
     */
    public void setPlotRect(Rectangle rect) {
        // The rectangle is stored as given, not copied, and the same instance is passed to every
        // group.
        plotRect = rect;
        for (int i = 0; i < groups.getChildCount(); i++) {
            groups.getGroup(i).setPlotRect(rect);
        }
    }

    /**
     * Draws its groups (the plot draws them: a container passes series lists over).
     */
    @Override
    public void draw(AbstractDrawer drawer) {
        // Shifts the drawer to this control's offset, which setBounds and setLocation keep equal
        // to its position, and undoes the shift at the end so later siblings draw in the parent's
        // space.
        drawer.translate(offsetX, offsetY);
        for (int i = 0; i < groups.getChildCount(); i++) {
            groups.getGroup(i).paint(drawer);
        }
        if (axisLabel != null) {
            axisLabel.paint(drawer);
        }
        drawer.translate(-offsetX, -offsetY);
    }
}
