/*
 * Records a video with the camera and inserts the clip as a video shape. createIntent creates a
 * temp mp4 in the document session and a MediaStore entry under DCIM/Camera, then passes that
 * entry's URI to the capture intent as its output. createShapeRange later picks a URI from these
 * and builds the shape through InsertVideoAction2. action deletes the prepared media entry when
 * the capture is cancelled.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MediaUriUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class InsertVideoAction extends ShapeInsertAction {

	/**
	 * Temp file set by createIntent; used only as the last source when no content URI is
	 * available.
	 */
	private FileRoBinary tempVideoFile;
	/**
	 * MediaStore entry prepared by createIntent; null until that runs, and the cancel path deletes
	 * it.
	 */
	private Uri videoUri = null;

	public InsertVideoAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	public final void action(ActionParams params) {
		super.action(params);
		
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		activity.getSpopupView().refresh();
		
		// Remove the prepared media entry when the capture was cancelled.
		Integer resultCode = Action2.getExtraResultCode(params);
		if(resultCode != null && resultCode.intValue() == Activity.RESULT_CANCELED && videoUri != null) {			
			MediaUriUtils.delete(activity, videoUri);
		}
	}

	@Override
	protected final Intent createIntent() {
		DocumentSession docSession = getShowActivity().getDocumentSession();
		tempVideoFile = RoBinary.fromFile(new File(docSession.createTempFile("thinkfree", "mp4").getAbsolutePath()));
		Intent intent = IntentUtil.createVideoCaptureIntent();
	    
		File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	    File dir = new File(storage, "Camera");
	    // The file name uses the local time in yyyyMMdd_HHmmss form, so each capture gets its own
	    // path.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String videoFilePath = dir.getPath() + File.separator + "VID_" + timeStamp + ".mp4";
	    
	    ContentValues values = new ContentValues();
	    values.put(MediaStore.Video.Media.TITLE, "VideoTitle");
	    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
	    values.put(MediaStore.Video.Media.DATA, videoFilePath);
	    videoUri = getShowActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	    
		intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
	    // In the MediaStore capture contract, quality 1 requests high quality.
	    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    
		return intent;
	}
	
	@Override
	protected final ShapeList createShapeRange(Intent intent) {
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
		Uri uri;
		// The URI is chosen in this order: the result intent's data, then the prepared MediaStore
		// URI, then the temp file.
		if (intent != null) {
			uri = intent.getData();
		} else {
			uri = videoUri;
		}
		if (uri == null) {
			uri = videoUri;
		}
		if ((uri == null) && (tempVideoFile != null)) {
			uri = Uri.fromFile(tempVideoFile.srcFile);
		}

		ShowLog.logDebug("URI of the video: " + uri);
		InsertVideoAction2 insertVideo;
		ShapeList range = null;
		if (uri != null) {
			// No shape is created and a null range is returned when no URI could be found or the
			// insert returns null.
			insertVideo = new InsertVideoAction2(activity, uri, R.id.show_action_video);
			IShape shape = insertVideo.insert();
			if (shape != null) {
				range = new ShapeRange();
				range.addShape(shape); 
			}
		}
		
		return range;
	}
}
