package com.tf.thinkdroid.calc.util;

import com.tf.base.TFLog;

/**
 * The spreadsheet module's log: its messages go to {@link TFLog} under the CALC category.
 */
public final class CalcLog {

	private CalcLog() {
	}

	public static void warn(String msg, Throwable t) {
		TFLog.warn(TFLog.Category.CALC, msg, t);
	}

	public static void error(String msg, Throwable t) {
		TFLog.error(TFLog.Category.CALC, msg, t);
	}
}
