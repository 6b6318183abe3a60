/*
 * Shows a dialog listing the zoom levels from resources and applies the one the user picks. The
 * constructor turns the percentage array into factors once. doIt builds the labels from those
 * factors, and onClick maps the tapped index back to the same array.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.view.WindowManager;

import com.tf.common.i18n.LocaleHelper;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This action shows a Dialog containing the zoom values.
 */
public final class ZoomDialogAction extends CalcActionController implements OnClickListener {

	// List of zoom values that must be displayed in dialog
	private float [] zoomFactors;

	public ZoomDialogAction(TFActivity activity, int actionId)
	{
		super(activity, actionId);

		int[] zoomValues = activity.getResources().getIntArray(R.array.calc_extended_zoom_values);
		int zoomCnt = zoomValues.length;
		zoomFactors = new float[zoomCnt];
		for (int i = 0; i < zoomCnt; i++) {
			// Percentages become factors, for example 150 becomes 1.5f.
			zoomFactors[i] = zoomValues[i] / 100.f;
		}
	}

	@Override
	protected void doIt(ActionParams params) {
		final int zoomCnt = zoomFactors.length;
		String [] zoomTxts = new String[zoomCnt];
		
		for (int i = 0; i < zoomCnt; i++) {
			// For Arabic, Hebrew ("iw") and Persian the percent sign goes first, so 1.5f shows as
			// "%150" instead of "150%".
			if (LocaleHelper.getLocale().getLanguage().equals("ar") || LocaleHelper.getLocale().getLanguage().equals("iw") || LocaleHelper.getLocale().getLanguage().equals("fa")) {
				zoomTxts[i] = "%"+String.valueOf((int)(zoomFactors[i]*100));
			} else {
				zoomTxts[i] = String.valueOf((int)(zoomFactors[i]*100)) + "%";
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getCalcActivity());
		builder.setTitle(R.string.zoom);
		// Labels are built in the same order as zoomFactors, so the clicked index selects the
		// matching factor.
		builder.setItems(zoomTxts, this);
		AlertDialog alert = builder.create();
		alert.getListView().setSelector(getCalcActivity().getResources().getDrawable(R.drawable.actionbar_item_bg));
		alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		alert.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		float newZoom = 1.0f;
		// An index outside the array is logged and ends the click. The finally block dismisses the
		// dialog in every case.
		try {
			newZoom = zoomFactors[which];
		} catch (RuntimeException ex) {
			Log.e("ShowZoomDialog", "unexpected exception", ex);
			return;
		} finally {
			dialog.dismiss();
		}
		// Scrolling on the book view is re-enabled before the zoom is applied.
		getCalcActivity().getBookView().scrollDisabled = false;
		float oldZoom = getCalcActivity().getBook().getActiveSheet().getZoom();
		// Choosing the current zoom only shows the zoom toast; otherwise the new factor is
		// applied.
		if (newZoom == oldZoom) {
			getCalcActivity().showZoomToast(newZoom);
		} else {
			getCalcActivity().setZoomFactor(newZoom);
		}
	}
}
