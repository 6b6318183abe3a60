package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.SeriesLineControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.data.PathData;
import com.tf.cvchart.view.ctrl.data.DrawParams;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.TrendLine;
import com.tf.cvchart.doc.ChartSeries;
import java.util.ArrayList;
import java.awt.geom.Line2D;

/**
 * The object that is able to paint SeriesLineControl by the passed shape.
 * It's pointed to by SeriesLineControl.
 */
public final class LineSeriesPainter extends BasePainter {
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public LineSeriesPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the series line.
     * @param drawer The Drawer object is used to do drawing work.
     */
    @Override
    public final void paintContent(AbstractDrawer drawer) {
        SeriesLineControl components = (SeriesLineControl) control;
        TrendLine trendLine = ((ChartSeries) components.model).trendLine;
        PlotAreaRecord r = null;
        if (trendLine != null) {
            r = trendLine.format;
        }
        
        ArrayList paths = components.paths;
        // Each path must hold at least two point arrays, and both are drawn with the trend line
        // format, which is null when there is no trend line.
        int n = paths.size();
        for (int i = 0; i < n; i++) {
            PathData buffer = (PathData) paths.get(i);
            Line2D[] points = buffer.points;
            drawer.drawFill(points[0], r, new DrawParams());
            drawer.drawFill(points[1], r, new DrawParams());
        }
    }
}
