package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.common.util.MathUtils;
import com.tf.thinkdroid.common.widget.OnPositiveClickListener;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Listener for the picture size dialog; on confirm it inserts the picture held in binary at the
 * chosen width and height.
 */
class WriteEditorActionManager$1
	implements OnPositiveClickListener
{

	@SuppressWarnings("cast")
	public void onPositive(DialogInterface dialogInterface, int width, int height)
	{
		String file = null;
		// A file-backed binary is passed by its own path; any other binary is first copied into a
		// temp file, because insertPicture takes a path.
		if (binary instanceof FileRoBinary) {
			file = ((FileRoBinary)binary).srcFile.getAbsolutePath();
		} else {
			File tempFile = WriteUtils.createTempFile(manager.mWriteActivity);
			file = tempFile.getAbsolutePath();
			OutputStream outputStream = null;
			InputStream inputStream = null;
			try {
				outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
				inputStream = new BufferedInputStream(binary.getInputStream());
				IOUtils.copy(inputStream, outputStream);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(outputStream);
				IOUtils.closeQuietly((Closeable) inputStream);
			}
		}
	
		if (file != null) {
			manager.mNativeInterface.insertPicture(manager.mWriteActivity.getDocType(),
				manager.mWriteActivity.getDocId(), file,
				(int)MathUtils.round(width), 
				(int)MathUtils.round(height));
					
		}
		// The status is updated whether or not a picture was inserted.
		manager.updateStatus(R.id.pictureendwidth);
	}

	final RoBinary binary;
	final WriteEditorActionManager manager;

	WriteEditorActionManager$1(WriteEditorActionManager writeeditoractionmanager, RoBinary binary)
	{
		super();
		manager = writeeditoractionmanager;
		this.binary = binary;
	}
}
