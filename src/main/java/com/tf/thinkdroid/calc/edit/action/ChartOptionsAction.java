/*
 * Opens the chart options UI for the selected chart. When the editor's selected shape is a host
 * control shape, its content is taken as the chart document and handed, with the action parameters
 * and this action, to ChartActions.showChartOptions. Any other selection, or none, does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartOptionsAction extends ChartActionBase
{
    public ChartOptionsAction(TFActivity editor, int actionId)
    {
        super(editor, actionId);
    }

    @Override
    protected final void doIt(ActionParams params)
    {
        CalcEditorActivity editor = getEditorActivity();
        IShape shape = editor.getSelectedShape();
        if (shape != null&&shape instanceof CVHostControlShape ) {
            CVHostControlShape hostShape = (CVHostControlShape) shape;
            ShapeContent sc = hostShape.getContent();

            ChartDocument chart = (ChartDocument) sc;

            ChartActions.showChartOptions(params, this, chart);
        }
    }
}
