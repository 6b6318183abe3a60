/*
 * Draws the markers of a PaletteCtrl's plot area. For each MarkerCtrl in the parent's series
 * group, it picks a marker format and draws the marker at that control's position, flipped when
 * the control says so.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.MarkerCtrl;
import com.tf.cvchart.view.ctrl.PaletteCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.data.MarkerOption;

public final class LabelListPainter extends BasePainter {

    public LabelListPainter(ChartControl c) {
        super(c);
    }

    @Override
    public final void paintContent(AbstractDrawer canvas) {
        PaletteCtrl ctrl = (PaletteCtrl)control;
        // The control's parent must be a PlotAreaControl; its series group supplies the markers,
        // drawn in child order.
        SeriesGroupCtrl context = ((PlotAreaControl)ctrl.parent).getSeriesGroup();
        
        int count = context.getChildCount();
        for(int i = 0; i < count; i++) {
            MarkerCtrl label = (MarkerCtrl)context.getChild(i);
            // The point's own marker format, else the series' default marker format.
            ChartBoundsRecord format = ((SeriesFormat)label.model).markerFormat != null ? ((SeriesFormat)label.model).markerFormat : ((((ChartSeries)label.parent.parent.model).defaultFormat != null && ((ChartSeries)label.parent.parent.model).defaultFormat.markerFormat != null) ? ((ChartSeries)label.parent.parent.model).defaultFormat.markerFormat : null);
            // A null format makes drawElement fall back to the automatic marker, built from the
            // control's marker type and its fore and back colours.
            canvas.drawElement(label.position, label.isFlipped(), format, 
                    new MarkerOption(label.getMarkerType(), (short)label.getForeColor() ,(short) label.getBackColor()) );
        }
    }
}
