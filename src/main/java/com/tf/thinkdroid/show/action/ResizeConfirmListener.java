/*
 * Holds the shape chosen when the size dialog opened and passes the confirmed width and height to
 * the action's applyResize for that shape.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.OnPositiveClickListener;

final class ResizeConfirmListener implements OnPositiveClickListener {
	final ResizePictureAction owner;
	final IShape shape;
	
	ResizeConfirmListener(ResizePictureAction owner, IShape shape) {
		this.owner = owner;
		this.shape = shape;
	}
	
	@Override
	public final void onPositive(DialogInterface dialog, int width, int height) {
		owner.applyResize(shape, width, height);
	}
}
