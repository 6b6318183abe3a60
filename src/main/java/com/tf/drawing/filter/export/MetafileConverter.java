/*
 * Decodes a picture with Android's BitmapFactory and encodes the bitmap again as PNG; the type
 * only appears in the error messages.
 */
package com.tf.drawing.filter.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Converts pictures a blip store cannot hold as they are (GIF 0, BMP with its file header 3,
 * TIFF 9) into PNG, the form their blips are written in.
 */
public final class MetafileConverter {

	private MetafileConverter() {
	}

	/**
	 * The picture as PNG.
	 *
	 * @throws IOException when the picture cannot be decoded
	 */
	public static RoBinary convert(RoBinary data, int type) throws IOException {
		byte[] bytes = data.getBytes();
		// Null here means the platform decoder found no format it knows in the bytes, which is
		// reported as IOException.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			throw new IOException("cannot decode picture of type " + type);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect on the output.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("cannot write picture of type " + type + " as PNG");
			}
			return RoBinary.wrap(out.toByteArray());
		} finally {
			// Frees the bitmap's pixels whether encoding succeeded or threw.
			bitmap.recycle();
		}
	}
}
