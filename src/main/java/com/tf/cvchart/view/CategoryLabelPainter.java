/*
 * Paints a TextLabelCtrl whose model is a ChartTitle. The background draws the frame's shadow when
 * it has one and then its area. The content stores the title's font weight, font id and the canvas
 * scale in the label's text format, lays the label out in the control's bounds and renders it. The
 * outline strokes the frame's line record. Frame steps are skipped when the title has no frame.
 */
package com.tf.cvchart.view;

import java.awt.Rectangle;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.TextLabelCtrl;
import com.tf.cvchart.view.ctrl.data.LineOption;
import com.tf.cvchart.view.ctrl.text.TextFormat2;

public class CategoryLabelPainter extends BasePainter {

    public CategoryLabelPainter(ChartControl c) {
        super(c);
    }

    @Override
    public final void paintBackground(AbstractDrawer canvas) {
        TextLabelCtrl ctrl = (TextLabelCtrl)control;
        ChartTitle title = (ChartTitle)ctrl.model;
        PlotAreaFrame group = title.frame;
        if(group != null) {
            Rectangle r = ctrl.getRect();
            // The shadow is drawn before the area, so the area fill lies over it.
            if(((ChartTitle)ctrl.model).frame.hasShadow())canvas.drawBorder(r, group.areaFormat, group.lineFormat, group.shapeFormat);
            canvas.drawPlot(r, group.areaFormat, group.shapeFormat, 39);
        }
    }

    @Override
    public void paintContent(AbstractDrawer canvas) {
        TextLabelCtrl ctrl = (TextLabelCtrl)control;
        TextFormat2 format = ctrl.textLabel;
        format.spacingAfter = ChartTitle.getFontWeight((ChartTitle)ctrl.model);
        format.spacingBefore = ChartTitle.getFontId((ChartTitle)ctrl.model);
        format.scale = canvas.scale;
        LabelRenderer s = ctrl.textStyle;
        // The format fields are set first because layout reads them, and layout runs before
        // renderLabel draws the result.
        s.layout(format, ctrl.getBounds(), ctrl.hasBorder);
        canvas.renderLabel(s, ctrl.getBounds());
    }

    @Override
    public final void paintOutline(AbstractDrawer canvas) {
        TextLabelCtrl ctrl = (TextLabelCtrl)control;
        PlotAreaFrame group = ((ChartTitle)ctrl.model).frame;
        if(group != null) {
            canvas.drawFill(ctrl.getRect(), group.lineFormat, new LineOption());
        }
    }
}
