/*
 * Action that only forwards to the calc activity's onPreferencesChanged, so firing this action id
 * runs whatever the activity does when preferences change.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RefreshPreferencesAction extends CalcActionController {

	/**
     * Constructs a new RefreshPreferencesAction with the given activity and id.
     */
    public RefreshPreferencesAction(TFActivity controller,int id) {
        super(controller, id);
    }
    @Override
    protected final void doIt(ActionParams params) {
		getCalcActivity().onPreferencesChanged();
    }

}
