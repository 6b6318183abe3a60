package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.GridControl;
import com.tf.cvchart.view.ctrl.AxisControl;
import com.tf.cvchart.view.ctrl.ChartSeriesControl;
import com.tf.cvchart.view.ctrl.text.TextFormat2;
import com.tf.cvchart.view.ctrl.data.DrawParams;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.DataTable;
import com.tf.cvchart.doc.rec.PlotAreaRecord;

import java.awt.Rectangle;

/**
 * The object that is able to paint the grid of the plot area.
 * It's pointed to by the GridControl.
 */
public final class GridPainter extends ChildrenPainter {
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public GridPainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the associated chart control using the Drawer parameter.
     * The method paints all kinds of labels
     * and then the enabled grid lines.
     * 
     * @param drawer The Drawer object that draws the control
     */
    @Override
    public final void paintContent(AbstractDrawer drawer) {
        GridControl components = (GridControl) control;
        ChartLegend legend = (ChartLegend) components.getLegendControl().model;
        PlotAreaFrame af = legend.frame;
        PlotAreaRecord r = null;
        
        if (af != null) {
            r = af.lineFormat;
        }
        
        String labels[][] = components.labels;
        String headers[] = components.headers;
        boolean flags[][] = components.flags;
        Rectangle cell = components.cell;
        Rectangle origin = components.origin;
        Rectangle area = components.area;
        Rectangle plot = components.plotBounds;
        TextFormat2 fmt = components.textFormat;
        LabelRenderer renderer = components.renderer;

        // Headers share the top row of the area, and each header cell steps right by one cell
        // width.
        components.cell.y = components.area.y;
        int i = 0;
        
        while (headers != null && i < headers.length) {
            cell.x = area.x + cell.width * i;
            drawLabel(drawer, headers[i], cell, false, fmt, renderer);
            i++;
        }
        i = 0;
        // Rows step down from the origin by the cell height and columns step right by the cell
        // width, so cell (2,3) sits at origin.x + 3*width, origin.y + 2*height.
        while (labels != null && i < labels.length) {
            cell.y = origin.y + cell.height * i;
            int j = 0;
            while (labels[i] != null && j < labels[i].length) {
                cell.x = origin.x + cell.width * j;
                // The flag at [i][j] chooses wrapping for that cell, so flags must be at least as
                // large as labels in both dimensions.
                drawLabel(drawer, labels[i][j], cell, flags[i][j], fmt, renderer);
                j++;
            }
            i++;
        }

        // border lines around the table
        if (((DataTable) components.model).settings.showOutline()) {
            Rectangle bounds;
            DrawParams params = new DrawParams();
            
            bounds = components.getBounds();

            // These six lines outline the table using the plot bounds, the control bounds and the
            // right edge of the origin rectangle.
            drawer.drawLineAt(bounds.x + plot.width, bounds.y, origin.x + origin.width, bounds.y, r, params);
            drawer.drawLineAt(bounds.x, plot.y, origin.x
                    + origin.width, plot.y, r, params);
            drawer.drawLineAt(bounds.x, bounds.y + bounds.height, origin.x
                    + origin.width, bounds.y + bounds.height, r, params);
            drawer.drawLineAt(bounds.x, plot.y, bounds.x, bounds.y + bounds.height, r, params);
            drawer.drawLineAt(bounds.x + plot.width, bounds.y, bounds.x + plot.width, bounds.y
                    + bounds.height, r, params);
            drawer.drawLineAt((double) (origin.x + origin.width), (double) bounds.y,
                    (double) (origin.x + origin.width), (double) (bounds.y + bounds.height), r,
                    params);
        }
        
        // vertical lines between the columns
        if (((DataTable) components.model).settings.showVerticalLines()) {
            DrawParams params = new DrawParams();
            
            ChartSeriesControl seriesControl = (ChartSeriesControl) components.parent;
            AxisControl theAxis = (AxisControl) seriesControl.getSeriesList().get(0);
            int labelCount = theAxis.getCount(false);
            // The area width is split evenly by the first axis's label count; with a width of 300
            // and 4 labels, inner lines fall at 75, 150 and 225. A label count of 0 would make the
            // width infinite and draw no lines.
            float tempCellWidth = ((float) area.width) / labelCount; 
            
            for (i = 1; i < labelCount; i++) {
                float x = area.x + i * tempCellWidth;
                drawer.drawLineAt(x, // x1
                                area.y, // y1
                                x, // x2
                                origin.y + origin.height, // y2
                                r,
                                params);
            }
        }
        
        // horizontal lines between the rows
        if (((DataTable) components.model).settings.showHorizontalLines()) {
            DrawParams params = new DrawParams();
            int axisX = components.offsetX;
            i = 1;
            // Missing labels are treated as no rows, like the label loop above.
            int len = labels == null ? 0 : labels.length;
            
            while (i < len) {
                // Each row adds 0.4 to the cell height before truncating, so with height = 20 the lines
                // land at 20, 40 and 61 past origin.y.
                int y = (int) (origin.y + (cell.height + 0.4) * i);
                drawer.drawLineAt(axisX, y, origin.x + origin.width, y, r, params);
                i++;
            }
        }
    }

    /**
     * Paints a label.
     * 
     * @param drawer The Drawer.
     * @param text The text of the label.
     * @param frame The rect area which will contain the label.
     * @param wrap whether or not text should be wrapped.
     * @param fmt The text format.
     * @param renderer The label renderer.
     */
    private void drawLabel(AbstractDrawer drawer, String text, Rectangle frame, boolean wrap,
            TextFormat2 fmt, LabelRenderer renderer) {
        fmt.wrapText = wrap;
        
        // Wrapped text is aligned with vertical mode 1 and single-line text with mode 2.
        if (wrap) {
            fmt.alignVertical = 1;
        } else {
            fmt.alignVertical = 2;
        }
        fmt.text = text;
        renderer.layout(fmt, frame, ((GridControl) control).renderOptions);
        drawer.renderLabel(renderer, frame);
    }
}
