package com.tf.thinkdroid.write.ni.action;

import android.media.ExifInterface;
import android.net.Uri;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Background thread that inserts several pictures, given as a list of content URIs; each one is
 * sampled, sized and inserted in list order.
 */
class WriteEditorActionManager$InsertPicturesThread extends Thread{
	AbstractWriteActivity mWriteActivity;
	private ArrayList mUriList;
	private RoBinary[] mBinary;
	final WriteEditorActionManager manager;
	WriteEditorActionManager$InsertPicturesThread(WriteEditorActionManager wEAM, AbstractWriteActivity activity, ArrayList list){
		super();
		this.manager = wEAM;
		mWriteActivity = activity;
		mUriList = list;
	}
	/**
	 * Posts the progress stop to the UI thread; every early return calls it first.
	 */
	private void stopProgress() {
		mWriteActivity.getHandler().post(new WriteEditorActionManager$InsertPicturesThread$1(this));
	}   
	public void run() {
		if (mWriteActivity.isFinishing()) {
			stopProgress();
			return;
		}

        if (mWriteActivity.getAPILevel().isUnsupported() == false) {
        	
            // mBinary is never set before this point, so in practice mUriList decides which branch
            // runs.
            if(mUriList != null || mBinary != null) {
            	
            	// An empty list skips reading, which leaves mBinary null for the loop below.
            	if(mUriList != null && mUriList.isEmpty() == false)
            	{           		
            		RoBinary[] binarys = new RoBinary[mUriList.size()];
	            	InputStream inStream = null;
	            	try {
	            		for(int i=0;i<mUriList.size();++i)
	            		{
	            			// Memory is checked before each URI is opened, and reading stops on
	            			// the first low memory report.
	            			if(mWriteActivity.isLowMemory())
	            			{
	            				Log.d("WriteEditorActionManager", "stop insert picture because low memory");
		        				
		        				stopProgress();
		        				
								return;
	            			}
	            			Uri uri = (Uri)mUriList.get(i);
	            			// inStream is replaced on each pass, but only the last stream is
	            			// closed in finally; earlier ones are left open.
	            			inStream = mWriteActivity.getContentResolver().openInputStream(uri);
	            			binarys[i] = RoBinary.create(inStream, mWriteActivity.getDocumentSessionManager().getDocumentSession(), null);
	            		}
	            	} catch (FileNotFoundException e) {
	            		e.printStackTrace();
					} finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
	            	mBinary = binarys;
            	}
            	            	
				for (int i = 0; i < mBinary.length; i++) {
        			if(mWriteActivity.isLowMemory())
        			{
        				Log.d("WriteEditorActionManager", "stop insert picture because low memory");
	        				
	        				stopProgress();
	        				
	        				return;
        			}					
					// Stops at the first null slot, such as one left by a failed open; pictures
					// before it have already been posted.
					if (mBinary[i] == null) {
            			
        				stopProgress();
            			
						return;
					}
					// Each binary is sampled in place before its size is measured.
					mBinary[i] = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary[i]);
					int[] wh = new int[2];
					WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.getSize(mBinary[i], wh));

					String file = null;
					// A file-backed binary is used by its own path; any other is copied into a
					// temp file, and copy errors are only logged.
					if (mBinary[i] instanceof FileRoBinary) {
						file = ((FileRoBinary) mBinary[i]).srcFile
								.getAbsolutePath();
					} else {
						File tempFile = WriteUtils.createTempFile(mWriteActivity);
						file = tempFile.getAbsolutePath();
						OutputStream outputStream = null;
						InputStream inputStream = null;
						try {
							outputStream = new BufferedOutputStream(
									new FileOutputStream(tempFile));
							inputStream = new BufferedInputStream(
									mBinary[i].getInputStream());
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
						// If EXIF cannot be read, no rotation is applied and the raw size is used.
						try {
							exif = new ExifInterface(file);
						} catch (IOException e) {
							Log.e("WriteEditorActionManager",
									"cannot read exif", e);
						}
						if (exif != null) {
							int orientation = exif.getAttributeInt(
									ExifInterface.TAG_ORIENTATION, -1);
							if (orientation != -1) {
								// We only recognize a subset of orientation tag
								// values.
								switch (orientation) {
								// For 90 or 270 degree rotation, width and height are swapped.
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
								new WriteEditorActionManager$InsertPicturesThread$2(this, file, wh));
					}
				}
				// The final runnable is posted only after every picture has been queued, so it
				// runs after all the insert runnables on the handler.
				mWriteActivity.getHandler().post(new WriteEditorActionManager$InsertPicturesThread$3(this));
            }else {
            	
            	stopProgress();
            }
        }else {

        	stopProgress();
        }
    }
}
