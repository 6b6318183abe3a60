package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

/**
 * Told the choices of an {@link OptionsDialog} when the user approves it.
 */
public interface DialogOkListener {

	/**
	 * @param selection the position chosen in the first list (how the images are sent)
	 * @param option the position chosen in the second list (the image quality)
	 */
	public void onOk(DialogInterface dialog, int selection, int option);
}
