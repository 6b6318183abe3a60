package com.tf.thinkdroid.drawing.view.crop;

/**
 * Told when a CropView is dismissed (a touch outside the picture and its crop frame): the crop
 * mode's owner ends the crop.
 */
public interface OnDismissListener {

	void onDismiss();
}
