package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;

/**
 * Dialogs the suite's screens share.
 */
public final class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * A dialog to enter a width and a height in pixels, filled with the given ones; OK hands the
	 * entered ones, each kept within 1 and its maximum, to the listener.
	 */
	public static Dialog createSizeDialog(Context context, int width, int height, final int maxWidth,
			final int maxHeight, final OnPositiveClickListener listener) {
		final EditText widthField = sizeField(context, width);
		final EditText heightField = sizeField(context, height);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(widthField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(heightField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return new AlertDialog.Builder(context).setTitle(R.string.size).setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						listener.onPositive(dialog, valueOf(widthField, maxWidth), valueOf(heightField, maxHeight));
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}

	private static EditText sizeField(Context context, int value) {
		EditText field = new EditText(context);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setText(String.valueOf(value));
		return field;
	}

	private static int valueOf(EditText field, int max) {
		try {
			return Math.max(1, Math.min(max, Integer.parseInt(field.getText().toString().trim())));
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
