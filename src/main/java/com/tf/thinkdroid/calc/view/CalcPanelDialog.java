/*
 * A plain Android dialog that adds nothing to Dialog beyond a constructor taking the context.
 */
package com.tf.thinkdroid.calc.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that holds the viewer's side panel; the panel controller makes it once.
 */
public class CalcPanelDialog extends Dialog {

	public CalcPanelDialog(Context context) {
		super(context);
	}
}
