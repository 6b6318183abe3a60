/*
 * Refreshes chart data for the current show activity through ChartActions when run, passing this
 * action itself as the CalcChartListener2 argument.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.CalcChartListener2;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class CalcChartAction extends ChartAction implements CalcChartListener2{
    /**
     * 액션을 생성한다.
     * 
     * @param activity 액션에 대한 업무로직을 가진 액티비티
     * @param actionId 액션ID
     * 
     */
    public CalcChartAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final void doIt(ActionParams aParams) {
		// The action is handed in as the listener, so the refresh reports back to this same
		// object.
		ChartActions.refreshChartData(this.getShowActivity(), this);
    }
}
