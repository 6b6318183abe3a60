package com.tf.thinkdroid.write.ni.action;

import android.media.ExifInterface;
import android.util.Log;

import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Background thread that inserts one picture; UI work is posted to the activity handler.
 */
class WriteEditorActionManager$InsertPictureThread extends Thread{
	private RoBinary mBinary;
	final WriteEditorActionManager manager;
	AbstractWriteActivity mWriteActivity;
	WriteEditorActionManager$InsertPictureThread(WriteEditorActionManager wEAM, AbstractWriteActivity activity, RoBinary binary){
		super();
		this.manager = wEAM;
		mWriteActivity = activity;
		mBinary = binary;
	}
	public void run(){
		
		// Nothing runs if the activity is closing.
		if(mWriteActivity.isFinishing()){
			return;
		}
		
        if (mWriteActivity.getAPILevel().isUnsupported() == false) {
        	// The binary is replaced with the sampled version before its size is read, so wh holds
        	// the size of what gets inserted.
        	mBinary = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary);
        	int[] wh = new int[2];
        	WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.getSize(mBinary, wh));
        	
			String file = null;
			// Same path rule as the dialog insert: use the source file, or copy into a temp file.
			if (mBinary instanceof FileRoBinary) {
				file = ((FileRoBinary)mBinary).srcFile.getAbsolutePath();
			} else {
				File tempFile = WriteUtils.createTempFile(mWriteActivity);
				file = tempFile.getAbsolutePath();
				OutputStream outputStream = null;
				InputStream inputStream = null;
				try {
					outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
					inputStream = new BufferedInputStream(mBinary.getInputStream());
					IOUtils.copy(inputStream, outputStream);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(outputStream);
					IOUtils.closeQuietly((Closeable) inputStream);
				}
			}
        	
			if (file != null) {
				// 회전 수정한다
				ExifInterface exif = null;
				// If EXIF cannot be read, the picture is inserted with its unrotated size.
				try {
					exif = new ExifInterface(file);
				} catch (IOException e) {
					Log.e("WriteEditorActionManager", "cannot read exif", e);
				}
				if (exif != null) {
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, -1);
					if (orientation != -1) {
					    // We only recognize a subset of orientation tag values.
						switch (orientation) {
						// For 90 or 270 degree rotation, width and height in wh are swapped so the
						// insert matches the displayed orientation.
						case ExifInterface.ORIENTATION_ROTATE_90:
					    case ExifInterface.ORIENTATION_ROTATE_270:

					        int toW = wh[1];
					        wh[1] = wh[0];
					        wh[0] = toW;
					        break;
						}
					}
				}
				// 회전 끝.
				mWriteActivity.getHandler().post(
						new WriteEditorActionManager$InsertPictureThread$1(this, file, wh));		
			}
			
			// The second runnable is posted even when no file was found, so the work that follows
			// always runs.
			mWriteActivity.getHandler().post(
					new WriteEditorActionManager$InsertPictureThread$2(this));
        }
	}
}
