/*
 * Opens chart options for the chart held by the shape the activity reports as selected. It calls
 * ChartActions.showChartOptions with the action parameters, itself as listener, and the chart
 * document. The activity must implement CalcChartListener, or the cast fails.
 */
package com.tf.thinkdroid.show.action;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.calcchart.CalcChartListener2;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class CalcChartSecondAction extends ChartAction implements CalcChartListener2 {
    public CalcChartSecondAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final void doIt(ActionParams t) {
        // The chart of the type picked is the selected chart shape's (the editor's CalcChartListener).
        IShape shape = ((CalcChartListener) getShowActivity()).getSelectedShape();
        // Only a CVHostControlShape with a non-null chart document goes on; any other selection,
        // or no chart, does nothing.
        if (shape instanceof CVHostControlShape) {
            ChartDocument chart = ((CVHostControlShape) shape).getChartDocument();
            if (chart != null) {
                ChartActions.showChartOptions(t, this, chart);
            }
        }
    }
}
