/*
 * Abstract picture converter with one shared instance slot; PictureExporter calls convertPicture
 * on whatever subclass the program stored there. Subclasses supply the three conversions, and
 * convertDefault is a pass-through they may fall back to.
 */
package com.tf.drawing.filter.export;

import com.tf.common.imageutil.CancelFlag;
import com.tf.common.imageutil.PictureSettings;
import com.tf.common.imageutil.TFPicture;
import com.thinkfree.io.RoBinary;

/**
 * Turns the pictures of a drawing into the forms export writes, on the platform's own image
 * code: a picture with its settings (crop, colour, turn) applied, a binary as PNG, a binary the
 * export cannot take as it is. The program sets instance when it starts.
 */
public abstract class ShapeDecorator {

	/** the converter the program set, or null */
	public static ShapeDecorator instance;

	/** The picture with its settings applied, encoded again; null if it cannot be decoded. */
	protected abstract RoBinary convertPicture(TFPicture picture, PictureSettings settings, CancelFlag cancelFlag);

	/** The binary as PNG, or the binary itself when it cannot be decoded. */
	protected abstract RoBinary convertToPng(RoBinary binary);

	/** The binary in a form export takes. */
	protected abstract RoBinary convertBinary(RoBinary binary);

	/** The default conversion, for platforms with none of their own: the binary as it is. */
	protected RoBinary convertDefault(RoBinary binary) {
		// Returns the same object, unchanged.
		return binary;
	}
}
