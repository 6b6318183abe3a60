/*
 * Renders a DataLabelCtrl's text. Its font weight, font id and the canvas scale go into the
 * label's text format, and the renderer is laid out in the control's bounds and then drawn there.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.DataLabelCtrl;
import com.tf.cvchart.view.ctrl.text.TextFormat2;

public final class TextLabelPainter extends ChildrenPainter {

    public TextLabelPainter(ChartControl c) {
        super(c);
    }

    @Override
    public final void paintContent(AbstractDrawer canvas) {
        DataLabelCtrl ctrl = (DataLabelCtrl)control;

        TextFormat2 format  = ctrl.textLabel;
        LabelRenderer s = ctrl.textStyle;
        format.spacingAfter  = ctrl.getFontWeight();
        format.spacingBefore = ctrl.getFontId();
        format.scale = canvas.scale;
        // Layout reads the values just stored, so they must be set before this call.
        s.layout(format, ctrl.bounds, ctrl.hasBorder);
        canvas.renderLabel(s, ctrl.bounds);
    }
}
