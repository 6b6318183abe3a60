/*
 * Draws one sample shape for a DataLabelOptionCtrl from the area, line, marker and shape formats
 * of its value range. A missing line or marker format falls back to the series format from
 * getMetrics. positionType picks the drawing: 0 is a filled and outlined rectangle and 2 is the
 * same inscribed in an ellipse. 1 is a horizontal line with a marker, 3 is the line alone, and 4
 * calls fillBlack and then outlines the rectangle. Any other value draws nothing.
 */
package com.tf.cvchart.view;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.util.DefaultColors;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.DataLabelOptionCtrl;
import com.tf.cvchart.view.ctrl.PaletteCtrl;
import com.tf.cvchart.view.ctrl.data.MarkerOption;

import java.awt.geom.Point2D;

public final class DataPointPainter extends BasePainter {
    /**
     * Shared by every instance and every call; its frame is reset to the control's rectangle just
     * before each use, so the ellipse exactly fills that rectangle.
     */
    private static final Ellipse2D.Float WHITE = new Ellipse2D.Float(1.0F, 1.0F, 1.0F, 1.0F);

    public DataPointPainter(ChartControl c) {
        super(c);
    }

    @Override
    public final void paintContent(AbstractDrawer canvas) {
        DataLabelOptionCtrl ctrl = (DataLabelOptionCtrl)control;
        PlotAreaFormat format = ctrl.getValueRange().areaFormat;
        PlotAreaRecord record = ctrl.getValueRange().lineFormat;

        if(record == null) {
            SeriesFormat series = ctrl.getMetrics();
            record = series == null ? null : series.lineFormat;
        }

        ChartBoundsRecord bounds = ctrl.getValueRange().markerFormat;
        if(bounds == null) {
            SeriesFormat series = ctrl.getMetrics();
            bounds = series == null ? null : series.markerFormat;

        }

        // Unlike the line and marker formats, the area and shape formats have no series fallback.
        ChartShapeRecord shape = ctrl.getValueRange().shapeFormat;
        switch(ctrl.positionType) {
            case 0:
            case 2:
                // Case 2 runs case 0's fill-then-outline steps on the ellipse instead of the
                // rectangle and leaves the switch early.
                if(ctrl.positionType == 2) {
                    Rectangle r = ctrl.getRect();
                    WHITE.setFrame(r);
                    if (isEmpty(format)) {
                        canvas.drawPlot(WHITE, format, shape, ctrl.getStart());
                    }
                    if (isEmpty(record)) canvas.drawFill(WHITE, record, ctrl.getDefaultData());
                    break;
                }
                if(isEmpty(format)) {
                    boolean isColumn = true;
                    // With labelMode 2, the area is drawn only when the first series of the
                    // chart's first group reports isFilled.
                    if(ctrl.labelMode == 2) {
                        isColumn = ctrl.getContext().getChart().getGroup(0).getSeries(0).isFilled();
                    }
                    if(isColumn)
                        canvas.drawPlot(ctrl.getRect(), format, shape, ctrl.getStart());
                }
                if(isEmpty(record)) canvas.drawFill(ctrl.getRect(), record, ctrl.getDefaultData());
                break;

            case 1:
                 // The line spans the control's width at getY and is drawn only when the record is
                 // missing or reports visible.
                 if(isEmpty(record)) {
                     canvas.drawLineAt(ctrl.x, ctrl.getY(), ctrl.x + ctrl.width, ctrl.getY(),
                         record, ctrl.getDefaultData());
                 }
                 // Markers are skipped only when they are explicitly set to none.
                 boolean noShapeRecord = bounds != null && !bounds.auto && (bounds.auto || bounds.markerType == 0);
                 if(!noShapeRecord) {
                     short type;
                     Point2D.Double p = new Point2D.Double(ctrl.getX(),ctrl.getY());
                     // The palette value for the series count goes in first and also picks the
                     // third argument: the series colour from SERIES_COLORS at that count, or 57
                     // when the palette value is 4, 5 or 9.
                     canvas.drawElement(p, false, bounds,
                         new MarkerOption(PaletteCtrl.getPaletteColor(ctrl.getCount()), ctrl.getValue((byte)1),
                             (type = PaletteCtrl.getPaletteColor(ctrl.getCount())) != 4 && type != 5 && type != 9
                                 ? (short) DefaultColors.SERIES_COLORS[ctrl.getCount()]
                                 : (short) 57));
                 }
                break;

            case 3:
                if(isEmpty(record)) {
                    canvas.drawLineAt(ctrl.x, ctrl.getY(), ctrl.x + ctrl.width, ctrl.getY(),
                        record, ctrl.getDefaultData());
                }
                break;
            case 4:
                // The outline is drawn after fillBlack; no area format takes part in this case.
                Rectangle r = ctrl.getRect();
                canvas.fillBlack();
                canvas.drawFill(r, record,  ctrl.getDefaultData());
        }
    }

    /**
     * True for a missing record or one that reports visible; callers stroke only then, so a
     * present record that reports not visible suppresses the line.
     */
    private static boolean isEmpty(PlotAreaRecord r) {
        return (r == null || r.isVisible());
    }

    /**
     * False only for a present, non-automatic format with pattern 0; missing, automatic or any
     * other pattern lets the area be drawn.
     */
    private static boolean isEmpty(PlotAreaFormat f) {
        return f == null || f.auto || (!f.auto && f.pattern != 0);
    }
}
