/*
 * Refreshes the selected chart from its source data. doIt goes on only when the selected shape is
 * a CVHostControlShape. It then reads the chart's source ranges and finds the sheet they belong to
 * in the workbook. The sheet, the chart and the ranges go to ChartActions.refreshChartSheet
 * together with this action, which implements CalcChartListener2 through ChartActionBase.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartEditAction extends ChartActionBase
{

    public ChartEditAction(TFActivity tfactivity, int i)
    {
        super(tfactivity, i);
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        ActiveCellEdit chart;
        CalcEditorActivity calceditoractivity = getEditorActivity();
        IShape ishape = getEditorActivity().getSelectedShape();
        if(ishape == null || !(ishape instanceof CVHostControlShape))
            return;
        // The host control is cast to ActiveCellEdit, so any other control type throws a
        // ClassCastException here.
        chart = (ActiveCellEdit)((CVHostControlShape)ishape).getHostControl();
        RangeGroup rangegroup = ChartDocUtils.getSourceRanges(chart);
        // A chart with no source ranges is left unchanged.
        if(rangegroup != null)
        {
            Workbook2 workbook2 = calceditoractivity.getBook();
            int i = rangegroup.getSheetIndex(workbook2);
            // -1 means the ranges resolve to no sheet of this workbook, and then nothing is
            // refreshed.
            if(i != -1)
            {
                ChartActions.refreshChartSheet(this, workbook2, workbook2.getSheet(i), chart, rangegroup);
            }
        }
    }
}
