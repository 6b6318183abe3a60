/*
 * Shows a dialog with two spinners inflated from the share-images layout. OK passes the position
 * selected in each spinner to the public listener field; any other button cancels the dialog. The
 * listener has to be assigned before OK is pressed, or the choice is not reported.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import com.tf.thinkdroid.R;

/**
 * Asks how a document is shared as images: as separate images or one zip (the first list), and
 * in which quality (the second list). OK hands both positions to {@link #okListener}.
 */
public class OptionsDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/**
	 * Public and unset at construction; while it is null, OK closes the dialog without reporting
	 * anything.
	 */
	public DialogOkListener okListener;

	private final Spinner typeSpinner;

	private final Spinner qualitySpinner;

	public OptionsDialog(Context context) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.share_images_options, null);
		typeSpinner = (Spinner) content.findViewById(R.id.share_images_type_spinner);
		qualitySpinner = (Spinner) content.findViewById(R.id.share_images_quality_spinner);
		setTitle(R.string.image);
		setView(content);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			if (okListener != null) {
				// Both values are zero-based positions in each spinner's adapter, passed together
				// with the dialog that was clicked.
				okListener.onOk(dialog, typeSpinner.getSelectedItemPosition(), qualitySpinner.getSelectedItemPosition());
			}
		} else {
			// cancel() runs the dialog's cancel listener before dismissing, which a plain dismiss
			// would skip.
			cancel();
		}
	}
}
