package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.CalcChartListener2;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Passes the chosen chart type on to ChartActions, giving itself as the listener.
 */
public final class CalcChartSecondAction extends ChartAction implements CalcChartListener2 {
    public CalcChartSecondAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final void doIt(ActionParams t) {
        ChartActions.onChartTypeChosen(getShowActivity(), t, this);
    }
}
