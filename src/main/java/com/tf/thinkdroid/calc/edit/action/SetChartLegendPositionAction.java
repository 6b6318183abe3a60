/*
 * Places, creates or removes the legend of the selected chart, depending on which legend menu item
 * ran the action. When the UI manager's query for this action id returns true, the id is mapped to
 * a position code and the chart is prepared with beforeChartAction. The legend is then created at
 * that position if missing, or given the new code if present, and afterChartAction finishes the
 * change. When the query returns false, the chart is left as it is and only the popup controller
 * is refreshed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class SetChartLegendPositionAction extends ChartActionBase
{
    public SetChartLegendPositionAction(TFActivity editor, int actionId)
    {
        super(editor, actionId);
    }
    
    @Override
    protected final void doIt(ActionParams params)
    {
        CalcEditorActivity editor = getEditorActivity();
        int actionId = getActionID();
        
        if (editor.getEditorUiManager().queryCommand(getActionID()))
        {
            IShape shape = editor.getSelectedShape();
            if (shape != null && shape instanceof CVHostControlShape) {
                CVHostControlShape hostShape = (CVHostControlShape) shape;
                ShapeContent sc = hostShape.getContent();
                if (sc != null &&
                    sc instanceof ChartDocument)
                {
                    ChartDocument chart = (ChartDocument) sc;
                    
                    // The code stays -1 for any action id not listed below, and -1 removes the
                    // legend instead of placing it.
                    byte legendPos = -1;
                    
                    if (actionId == R.id.act_chart_option_menu_legend_bottom) {
                        legendPos = 0; // bottom
                    } else if (actionId == R.id.act_chart_option_menu_legend_corner) {
                        legendPos = 1; // corner
                    } else if (actionId == R.id.act_chart_option_menu_legend_top) {
                        legendPos = 2; // top
                    } else if (actionId == R.id.act_chart_option_menu_legend_right) {
                        legendPos = 3; // right
                    } else if (actionId == R.id.act_chart_option_menu_legend_left) {
                        legendPos = 4; // left
                    }
                    
                    // beforeChartAction and afterChartAction bracket every model change in this
                    // branch, including removing the legend.
                    beforeChartAction(chart, null);
                    
                    ChartSeries series = ChartUtil.getChartGroup(chart, 0).getSeries(0);
                    if (legendPos == -1) {
                        chart.legend = null;
                    } else {
                        ChartLegend labels = chart.legend;
                        if(labels == null) {
                            // With no legend yet, ChartLabelUtil builds one at the chosen position
                            // and attaches it to the chart.
                            chart.legend = ChartLabelUtil.createLegend(chart, legendPos);
                        } else {
                            // An existing legend keeps its other settings; only the position code
                            // stored in its format's markerType is replaced.
                            labels.format.markerType = legendPos;
                        }
                    }
                    
                    afterChartAction(chart);
                }
            }
        } else {
            IShape shape = editor.getSelectedShape();
            if (shape != null && shape instanceof CVHostControlShape) {
                CVHostControlShape hostShape = (CVHostControlShape) shape;
                ShapeContent sc = hostShape.getContent();
                if (sc != null &&
                    sc instanceof ChartDocument)
                {
                    ChartDocument chart = (ChartDocument) sc;
                    editor.getEditorUiManager().spopupController.refresh();
                }
            }
        }
    }
}
