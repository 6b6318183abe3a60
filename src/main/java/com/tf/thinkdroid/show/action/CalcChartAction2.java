/*
 * Chart action that, when run, opens chart-data editing for the show activity and passes itself as
 * the CalcChartListener2 for that editor.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.CalcChartListener2;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Chart action that opens the chart data editor for the activity.
 */
public final class CalcChartAction2 extends ChartAction implements CalcChartListener2 {

    public CalcChartAction2(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final void doIt(ActionParams params) {
        // The call's parameters, this action's id and this object as the listener argument all go
        // to the shared chart-data editing routine.
        ChartActions.editChartData(getShowActivity(), params, getActionID(), this);
    }
}
