/*
 * Copies the text of the active sheet's selection to the clipboard and confirms with a toast, but
 * only when no shapes are selected.
 */
package com.tf.thinkdroid.calc.action;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.util.TextUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcActionController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.DeviceUtil;

/**
 * Copies the selected cells as text.
 */
public final class CopyAction2 extends CalcActionController {

	public CopyAction2(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionParams params) {
		CalcViewerActivity calcViewerActivity = getCalcActivity();
		// When shapes are selected nothing is copied and no toast is shown.
		if (calcViewerActivity.getSelectedShapes() == null) {
			SheetModel sheet = calcViewerActivity.getBook().getActiveSheet();
			// Only the first range is used, so the other ranges of a multi-range selection are
			// ignored.
			CellRange[] cellRanges = sheet.getSelection().getRanges();

			SpannableStringBuilder textStream = new SpannableStringBuilder(
					TextUtil.getText(sheet, cellRanges[0]));
			// Devices with clip-data support use the newer clipboard helper. Older ones get the
			// text prepared by ClipboardUtil and set as a spannable through the system
			// ClipboardManager.
			if (DeviceUtil.supportsClipData(calcViewerActivity)) {
				// new ClipboardManager api
				ClipboardUtil.setText(calcViewerActivity, textStream.toString());
			} else {
				ClipboardManager clipboard = (ClipboardManager) getCalcActivity().getSystemService(
						Context.CLIPBOARD_SERVICE);
				ClipboardUtil.prepareText(textStream);
				clipboard.setText(textStream);

			}

			calcViewerActivity.showToastMessage(calcViewerActivity.getString(R.string.msg_copy_completed));
		}
	}
}
