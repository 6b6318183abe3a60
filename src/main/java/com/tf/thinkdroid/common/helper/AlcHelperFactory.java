/*
 * Chooses an AlcHelper by the runtime class of the activity: the spreadsheet viewer's helper, the
 * presentation helper, or the plain base. All methods are static.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.os.Handler;

import com.tf.thinkdroid.calc.CalcAddOnFunctionALCHelper;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAddOnFunctionALCHelper;

/**
 * Makes the add-on function helper of a document screen: the spreadsheet viewer's and the
 * presentation screens' (flings on a rear touch pad), else the helper without add-on functions.
 */
public final class AlcHelperFactory {

	public static AlcHelper create(Activity activity) {
		// The checks run in this order, so an activity that is both kinds gets the spreadsheet
		// helper.
		if (activity instanceof CalcViewerActivity) {
			return new CalcAddOnFunctionALCHelper((CalcViewerActivity) activity);
		}
		if (activity instanceof ShowActivity) {
			return new ShowAddOnFunctionALCHelper((ShowActivity) activity);
		}
		// Any other activity gets the base class, whose hooks do nothing.
		return new AlcHelper(activity);
	}

	/**
	 * The handler is ignored; this overload returns the same helper as the one-argument form.
	 */
	public static AlcHelper create(Activity activity, Handler handler) {
		return create(activity);
	}
}
