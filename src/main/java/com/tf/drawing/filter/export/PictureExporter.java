/*
 * Passes a picture and its settings to the ShapeDecorator the program registered, and returns null
 * when none is registered.
 */
package com.tf.drawing.filter.export;

import com.tf.common.imageutil.CancelFlag;
import com.tf.common.imageutil.PictureSettings;
import com.tf.common.imageutil.TFPicture;
import com.thinkfree.io.RoBinary;

/**
 * Writes a picture with its settings (crop, recolouring, turn) applied, for export, through the
 * platform's converter that the program set as ShapeDecorator.instance.
 */
public final class PictureExporter {

	private PictureExporter() {
	}

	/**
	 * The picture with its settings applied, encoded again; null when no converter is set or the
	 * picture cannot be decoded.
	 */
	public static RoBinary export(TFPicture picture, PictureSettings settings, CancelFlag cancelFlag) {
		ShapeDecorator decorator = ShapeDecorator.instance;
		// The instance is read once into a local, so the null check and the call use the same
		// object.
		return decorator == null ? null : decorator.convertPicture(picture, settings, cancelFlag);
	}
}
