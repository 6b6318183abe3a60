/*
 * Forwards the crop view's dismiss callback to the owning action, so closing the view ends crop
 * mode.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.drawing.view.crop.OnDismissListener;

final class CropDismissListener implements OnDismissListener {
	final CropPictureAction owner;
	
	CropDismissListener(CropPictureAction owner){
		this.owner = owner;
	}
	
	@Override
	public final void onDismiss() {
		owner.endCrop();
	}
}
