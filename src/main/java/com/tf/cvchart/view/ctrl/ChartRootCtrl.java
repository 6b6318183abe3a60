/*
 * layout rebuilds every child from the chart document on each call. It adds the title, then the
 * body with one group control per chart group, then the legend, and finally runs ChartLayout to
 * place them, so the layout pass sees every part already made. The context given at construction
 * is what every descendant finds through getContext.
 */
package com.tf.cvchart.view.ctrl;

import java.util.ArrayList;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.ctrl.layout.ChartLayout;
import com.tf.cvchart.view.ctrl.render.BoxRenderer3D;

/**
 * The top control of a drawn chart: the chart's plot area control (the whole chart area), which
 * the context it is drawn in belongs to. Laying it out makes the controls of the chart's parts
 * (title, body with its groups, axes and axis titles, legend) and places them.
 */
public class ChartRootCtrl extends PlotAreaControl {
    /** Link types of the titles of the category, value and series axes (by axis type). */
    private static final int[] AXIS_TITLE_LINKS = { 3, 2, 7 };

    private final ChartContext context;

    public ChartRootCtrl(ChartElement model, ChartContext context) {
        // No parent, because this is the root: getContext is overridden below so the walk stops
        // here.
        super(model, null);
        this.context = context;
    }

    @Override
    public ChartContext getContext() {
        return context;
    }

    /**
     * Makes the controls of the chart's parts in its current bounds and lays them out.
     */
    public void layout() {
        ChartDocument doc = (ChartDocument) model;
        // Clearing first lets layout run again without duplicating parts.
        clearChildren();
        title = null;
        ChartTitle chartTitle = context.getTitle();
        if (chartTitle != null) {
            title = new TextLabelCtrl(chartTitle, this);
            title.updateText();
            addChild(title);
        }
        chart = new ComplexChartCtrl(doc, this);
        addChild(chart);
        for (int i = 0; i < doc.chartGroups.size(); i++) {
            addGroup(doc, doc.getGroup(i), i);
        }
        legend = null;
        if (doc.legend != null) {
            legend = new DataSeriesCtrl(doc.legend, this);
            legend.layout();
            addChild(legend);
        }
        // Runs last, once every part exists, so it places all of them together.
        new ChartLayout(this).layout();
    }

    /**
     * Makes the group a 3-D one for columns or bars drawn in three dimensions: seen turned by 20
     * and tilted by 15 degrees, the columns drawn as boxes (the other types have no 3-D
     * renderer: they stay flat).
     */
    private static void markThreeDimensional(SeriesGroupCtrl group, ChartSeries type, SeriesPointCtrl points) {
        // Only chart types 0 and 1 get a box renderer; the others keep their flat painter.
        if (type.chartType != 0 && type.chartType != 1) {
            return;
        }
        // The view and its angles are set once per group, when its first 3-D series is seen; later
        // series reuse that view.
        if (group.view3D == null) {
            group.view3D = new SeriesGroupCtrl.Chart3DView();
            group.coordinates.design.projection.rotation = Math.toRadians(20);
            group.coordinates.design.projection.elevation = Math.toRadians(15);
        }
        // Replaces the painter of the series' items container with the box renderer.
        points.getItems().painter = new BoxRenderer3D(points.getItems());
    }

    private void addGroup(ChartDocument doc, ChartGroup group, int index) {
        SeriesList groups = chart.getGroups();
        SeriesGroupCtrl ctrl = new SeriesGroupCtrl(group, groups);
        groups.addChild(ctrl);
        ctrl.seriesCount = doc.getItemCount();
        // The category count comes from the labels of series 0, so every group takes the same
        // count.
        ctrl.categoryCount = doc.getItemCount() > 0 ? context.getLabels(0, true).length : 0;
        ChartSeries main = group.seriesList.isEmpty() ? null : group.getSeries(0);
        // The group's stacking, like its axis sides, is decided by its first series.
        ctrl.stacked = main != null && main.isStacked();
        // a pie or doughnut group has no category axis or axis titles; its value axis (not
        // drawn) keeps the scale of its values, which the legend's layout reads
        if (main != null) {
            // For bars the roles swap: categories up the left (position 0) and values along the
            // bottom (1).
            boolean bars = main.isVertical();
            // categories along the bottom (bars: up the left), values up the left (bars: along
            // the bottom); a secondary group's values on the right
            byte valueSide = bars ? (byte) 1 : index > 0 ? (byte) 2 : (byte) 0;
            AxisCtrl category = new AxisCtrl(group, ctrl, (byte) 0, bars ? (byte) 0 : (byte) 1);
            AxisCtrl value = new AxisCtrl(group, ctrl, (byte) 1, valueSide);
            value.reversed = main.isReversed();
            // refresh must come before apply, which rounds the bounds refresh has just taken.
            value.refresh();
            value.scaleInfo.apply();
            if (main.chartType == 5) {
                // a scatter group's categories are its x values, on a scale of their own
                category.refresh();
                category.scaleInfo.apply();
            }
            // When the main series is category-labeled, no category axis is set, and the title
            // loop below runs zero times.
            ctrl.setAxis((byte) 0, main.isCategoryLabeled() ? null : category);
            ctrl.setAxis((byte) 1, value);
            ArrayList decorations = doc.seriesTable.decorations;
            for (byte type = 0; type < (main.isCategoryLabeled() ? 0 : 2); type++) {
                for (int d = 0; d < decorations.size(); d++) {
                    ChartTitle t = (ChartTitle) decorations.get(d);
                    // When several decorations match one type, the last one found replaces the
                    // earlier ones in the set.
                    if (t.link.linkType == AXIS_TITLE_LINKS[type]) {
                        TextLabelCtrl label = new TextLabelCtrl(t, ctrl);
                        label.updateText();
                        ctrl.getLabelSet().set(type, label);
                    }
                }
            }
        }
        for (int s = 0; s < group.seriesList.size(); s++) {
            ChartSeries type = group.getSeries(s);
            SeriesPointCtrl points = new SeriesPointCtrl(type, ctrl);
            ctrl.addChild(points);
            if (type.threeDimensional) {
                markThreeDimensional(ctrl, type, points);
            }
            ArrayList sheets = doc.seriesTable.charts;
            for (int k = 0; k < sheets.size(); k++) {
                ChartSheet sheet = (ChartSheet) sheets.get(k);
                // A sheet gets a point control only if it has a plot layout and its chart kind
                // maps to this very series object.
                if (sheet.plotLayout != null && doc.getSeries(sheet.getChartKind()) == type) {
                    DataPointCtrl item = new DataPointCtrl(sheet.plotLayout, points.getItems());
                    item.series = sheet;
                    points.getItems().addChild(item);
                }
            }
        }
    }
}
