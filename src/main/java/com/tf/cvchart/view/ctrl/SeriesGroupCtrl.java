/*
 * Places a chart group and maps its values onto the plot. setPlotRect gives the group and the
 * series-line control the same rectangle and resets the client area to cover it. setClientArea
 * then positions the series, axes and coordinate system inside that area. draw paints the axes,
 * the children and then the axis titles, applying offsetX and offsetY to the axes and titles only.
 */
package com.tf.cvchart.view.ctrl;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.view.ChildrenPainter;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.chart3d.Chart3DDesign;
import com.tf.cvchart.view.ctrl.chart3d.Chart3DInfo;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateSystem;

/**
 * A chart group as drawn (its model a ChartGroup) on its axes: its series, one child each (a
 * SeriesPointCtrl for each of its chart types), the titles of its axes (drawn after them), the coordinates its
 * values are mapped by (a flat design unless 3-D) and, when 3-D, its view's depth; its series
 * line control stands for the rectangle the group is plotted in.
 */
public class SeriesGroupCtrl extends AxisControl {
    private final SeriesLineCtrl seriesLine;
    private final EmptyCtrl client;
    private final AxisLabelSet labelSet = new AxisLabelSet(this);
    /** The view of a 3-D group (null: flat). */
    public Chart3DView view3D;
    /**
     * Starts with a fresh design; each setClientArea call changes its reversal and its bounds.
     */
    public CoordinateSystem coordinates = new CoordinateSystem(new Chart3DDesign());

    public SeriesGroupCtrl(ChartElement model, ChartControl parent) {
        super(model, parent);
        // the plot's rectangle where the chart's parts are placed (its parent's space)
        seriesLine = new SeriesLineCtrl(model, parent);
        client = new EmptyCtrl(model, this);
        painter = new ChildrenPainter(this);
    }

    /**
     * Places the group on the rectangle it is plotted in (its parent's space); what it holds is
     * placed from the rectangle's corner, its client area covering it (until its axes' tick
     * labels take room inside it).
     */
    public void setPlotRect(Rectangle rect) {
        setBounds(rect);
        seriesLine.setBounds(rect);
        // The client area starts at (0, 0) because it is in the group's own space: a plot
        // rectangle (40, 30, 400, 300) gives a client area (0, 0, 400, 300).
        setClientArea(new Rectangle(0, 0, rect.width, rect.height));
    }

    /**
     * Places its client area (its own space: where its series and axes are placed, from the
     * area's corner) and maps its values onto it.
     */
    public void setClientArea(Rectangle area) {
        client.setBounds(area);
        AxisCtrl category = getAxis((byte) 0);
        AxisCtrl value = getAxis((byte) 1);
        // x runs from 0 to categoryCount and z from 0 to 1. The value range comes from the value
        // axis, or 0 to 1 without one. For example, 5 categories and a value axis from 0 to 100
        // give min {0, 0, 0} and max {5, 100, 1}.
        double[] min = { 0, value == null ? 0 : value.minValue, 0 };
        double[] max = { categoryCount, value == null ? 1 : value.maxValue, 1 };
        // Only the x reversal follows the category axis; the current z reversal is read back and
        // kept.
        if (category != null && category.reversed) {
            design().setReversed(true, design().isZReversed());
        } else {
            design().setReversed(false, design().isZReversed());
        }
        coordinates.setBounds(min, max, area.width, area.height, 0);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) instanceof SeriesPointCtrl) {
                // Series controls move to the area's corner, and their item lists are clipped to
                // the area's size at their own origin. Children of other types are left where they
                // are.
                getChild(i).setLocation(area.x, area.y);
                ((SeriesPointCtrl) getChild(i)).getItems().innerBounds = new Rectangle(0, 0, area.width, area.height);
            }
        }
        for (byte type = 0; type < 3; type++) {
            if (getAxis(type) != null) {
                getAxis(type).setLocation(area.x, area.y);
            }
        }
    }

    private Chart3DDesign design() {
        return coordinates.design;
    }

    /**
     * Draws its axes (gridlines, lines and tick labels, behind the series), its series, then its
     * axes' titles (placed from its corner).
     */
    @Override
    public void draw(AbstractDrawer drawer) {
        // The offset applies only while the axes and titles paint; super.draw draws the children
        // without it.
        drawer.translate(offsetX, offsetY);
        for (byte type = 0; type < 3; type++) {
            if (getAxis(type) != null) {
                getAxis(type).paint(drawer);
            }
        }
        drawer.translate(-offsetX, -offsetY);
        super.draw(drawer);
        drawer.translate(offsetX, offsetY);
        labelSet.paint(drawer);
        drawer.translate(-offsetX, -offsetY);
    }

    /** Its client area, in its own space. */
    public ChartControl getClientControl() {
        return client;
    }

    /**
     * The axis of the type (0 category, 1 value, 2 series), or null.
     */
    public AxisCtrl getAxis(byte type) {
        // Throws ClassCastException if findAxis returns a control that is not an AxisCtrl.
        return (AxisCtrl) findAxis(type);
    }

    /**
     * The title of the axis of the type, or null.
     */
    public TextLabelCtrl getAxisLabel(byte type) {
        return labelSet.getByType(type);
    }

    public AxisLabelSet getLabelSet() {
        return labelSet;
    }

    public SeriesLineCtrl getSeriesLine() {
        return seriesLine;
    }

    /** Its series, one child each. */
    public ContainerControl getSeriesList() {
        return this;
    }

    public SeriesPointCtrl getSeries(int index) {
        // The index counts all children, so a child that is not a SeriesPointCtrl makes the cast
        // throw.
        return (SeriesPointCtrl) getChild(index);
    }

    /** Its first chart type's format. */
    public ChartSeries getSeries() {
        return ((ChartGroup) model).getSeries(0);
    }

    /** Its index among the chart's groups (0 the primary, 1 the secondary). */
    public int getGroupIndex() {
        // Outside a SeriesList the group counts as primary (0). A group missing from the list's
        // children gets -1, which isSecondary also treats as primary.
        return parent instanceof SeriesList ? ((SeriesList) parent).getChildren().indexOf(this) : 0;
    }

    public boolean isSecondary() {
        return getGroupIndex() > 0;
    }

    /**
     * Whether one of its chart types draws markers at its points: line (2, 3), scatter (5) and
     * radar (9).
     */
    public boolean hasMarkers() {
        ChartGroup group = (ChartGroup) model;
        // Stops at the first matching type; a group with no chart types has no markers.
        for (int i = 0; i < group.seriesList.size(); i++) {
            byte type = group.getSeries(i).chartType;
            if (type == 2 || type == 3 || type == 5 || type == 9) {
                return true;
            }
        }
        return false;
    }

    /** Whether its categories run up the side (bars). */
    public boolean isRotated() {
        return getSeries().isVertical();
    }

    public boolean is3D() {
        return view3D != null;
    }

    /** The view of a 3-D group: its depth. */
    public static final class Chart3DView {
        public final Chart3DInfo info = new Chart3DInfo();
    }
}
