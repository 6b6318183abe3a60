/*
 * Takes a picture with the camera and inserts it on the current slide as a picture shape.
 * createIntent first reserves a temp file and a MediaStore image row, and aims the capture intent
 * at that row. When the result comes back, createShapeRange reads the image from the returned URI,
 * then that row, then the temp file, in that order. action dismisses the popup menu and deletes
 * the reserved row when the capture was cancelled, so that cleanup depends on createIntent having
 * run first.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MediaUriUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CameraInsertAction extends ShapeInsertAction {
    /**
     * Temp file from the document session; its URI is the last fallback source in
     * createShapeRange.
     */
    private FileRoBinary tempFile;
    /**
     * Row reserved by createIntent; null until then, and afterwards used both for the cancel
     * cleanup and as the second image source.
     */
    private Uri outputUri = null;
    
    public CameraInsertAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override public final void action(ActionParams actParams) {
        super.action(actParams);

        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        activity.getSpopupView().dismissMenu();
        
        Integer result;
        // Base handling runs first; the reserved row is deleted only when a result code is
        // present, equals RESULT_CANCELED and a row was reserved.
        if ((result = Action2.getExtraResultCode(actParams)) != null && result == Activity.RESULT_CANCELED && outputUri != null) {
            // capture was cancelled
            MediaUriUtils.delete(activity, outputUri);
        }
    }

    @Override protected final Intent createIntent() {
        tempFile = RoBinary.fromFile(getShowActivity().getDocumentSession().createTempFile("brightpad", null));

        ContentValues cv = new ContentValues();
        // The title is the current time as 14 digits in yyyyMMddHHmmss form, followed by ".jpg".
        cv.put(MediaStore.Images.Media.TITLE, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg");
        cv.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // The insert returns the URI of the new row, and that URI is handed to the capture intent
        // as its output.
        outputUri = getShowActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

        return IntentUtil.createImageCaptureIntent(outputUri);
    }

    /**
     * Builds a one-shape range from the captured image, or returns null when the image is too
     * large, cannot be read or yields no shape.
     */
    @Override protected final ShapeList createShapeRange(Intent intent) {
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        Uri imgUri;
        // A camera app may return the image URI in the result data; otherwise the reserved row is
        // read.
        if (intent != null && intent.getData() != null) {
            imgUri = intent.getData();
        } else {
            imgUri = outputUri;
        }

        // Falls back to the temp file when neither the result nor a reserved row gives a URI.
        if (imgUri == null) imgUri = Uri.fromFile(tempFile.srcFile);
        
        ShowLog.logDebug("URI of the picture: " + imgUri);

        if (imgUri != null) {
            // Oversized images are refused with a message and no shape is made.
            if (FileNotifier.isAllowedSize(activity, imgUri)) {
                // Get the picture as stream
                IShape shape;
                InputStream imgStream = null;
                try {
                    imgStream = activity.getContentResolver().openInputStream(imgUri);
                    shape = ShapeFactory.createPictureShapeFromStream(activity.getCore().getCurrentSlide(), imgStream, activity.getDocumentSession());
                    if (shape != null) {
                        ShapeList range = new ShapeRange();
                        range.addShape(shape);
                        return range;
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (imgStream != null) {try {imgStream.close();} catch (IOException ioe) {ioe.printStackTrace();}}
                }
            } else {
                FileNotifier.showMessage(activity, R.string.msg_cannot_insert_over_size);
            }
        } else {
            // We cannot help if image uri is not returned
            ShowLog.logDebug("Failed to insert picture. Returned URI of the picture is null.");
        }

        return null;
    }
}
