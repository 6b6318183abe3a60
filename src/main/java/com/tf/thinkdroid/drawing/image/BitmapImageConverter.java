/*
 * Android implementation of the export decorator's picture conversions. convertPicture decodes a
 * picture to a Bitmap through DrawingImageManager and re-encodes it. convertToPng re-encodes any
 * decodable binary as PNG. Each method closes its streams and recycles its bitmap in finally.
 * Failure is signalled by returning null, except that convertToPng hands back the original binary
 * when the data will not decode.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.CancelFlag;
import com.tf.common.imageutil.PictureSettings;
import com.tf.drawing.filter.export.ShapeDecorator;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapImageConverter extends ShapeDecorator {
	
	@Override
	protected final RoBinary convertPicture(TFPicture picture, PictureSettings settings, CancelFlag cancelFlag) {

		Bitmap.CompressFormat format;
		
		// Picture types 1 and 9 are re-encoded as JPEG and every other type as PNG.
		switch(picture.type){
			case 1:
			case 9:
				format = Bitmap.CompressFormat.JPEG;
				break;
			default:
				format = Bitmap.CompressFormat.PNG;
				break;
		
		}
		
		Bitmap bm = null;
		byte[] ba = null;
		ByteArrayOutputStream outstream = null;
		
		try {
		
			bm = DrawingImageManager.getBitmap(picture, settings, cancelFlag);
			
			// A null bitmap returns null at once; the finally block still runs, with nothing to
			// close.
			if (bm == null)
				return null;
			
			outstream = new ByteArrayOutputStream();
			// Quality 100 is the highest setting; PNG ignores the quality value.
			bm.compress(format, 100, outstream);
			ba = outstream.toByteArray();

		} catch (Throwable t) {
			// Any error is only logged: ba stays null, so the method returns null.
			TFLog.debug(TFLog.Category.DRAWING, t.getMessage(), t);
			
		} finally {
			
			try {
				if (outstream != null) {
					outstream.close();
				}
				
				if (bm != null) {
					// The bitmap is recycled after its bytes have been copied out, so it cannot be
					// drawn again.
					bm.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ba != null ? RoBinary.wrap(ba) : null;
	}
	

	@Override
	protected final RoBinary convertToPng(RoBinary b) {
		InputStream stream = null;
		Bitmap bitmap = null;
		ByteArrayOutputStream out = null;
		byte[] bytes = null;

		try {
			stream = b.getInputStream();
			// decodeStream returns null for data it cannot decode, which leaves bytes null and
			// returns the original b.
			bitmap = BitmapFactory.decodeStream(stream);
			if (bitmap != null) {

				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				bytes = out.toByteArray();
			}

		} catch (Throwable t) {
			TFLog.debug(TFLog.Category.DRAWING, t.getMessage(), t);
			// A thrown error returns null, unlike undecodable data, which returns the original
			// binary.
			return null;
			
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				TFLog.debug(TFLog.Category.DRAWING, e.getMessage());
			}
			
			if (bitmap != null)
				bitmap.recycle();
			
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				TFLog.debug(TFLog.Category.DRAWING, e.getMessage());
			}
		}
		
		// 디코딩할 수 없는 그림이면 원본을 그대로 돌려준다.
		return bytes != null ? RoBinary.wrap(bytes) : b;
	}

	@Override
	protected final RoBinary convertBinary(RoBinary binary) {
		// Other binaries use the base class's default conversion unchanged.
		return convertDefault(binary);
	}

}
