/*
 * Launches the camera with a new, empty MediaStore image entry as its output target and reports
 * that entry as the single picked image. createPickIntent must run first: it creates the entry and
 * stores its URI in imageUri, and getPickedUris and deleteTempImage both read that field later.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.MediaUriUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presents Camera view and picks an image from the capture. 
 */
public final class CameraCaptureAction extends ImagePickAction {
    
    /** image uri that camera captured. */
    private Uri imageUri;

    public CameraCaptureAction(TFActivity activity, int command) {
        super(activity, command);
    }

    @Override
    protected final Intent createPickIntent() {
        final CalcEditorActivity activity = getEditorActivity();
        activity.getEditorUiManager().spopupController.hide();
        
        final ContentValues values = new ContentValues();
        final SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
        final Date now = new Date(System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.TITLE, simpleDate.format(now) + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image capture by camera");
        // The title is the current time in yyyyMMddHHmmss form plus ".jpg". If insert returns
        // null, imageUri stays null and the later steps see no image.
        imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        return IntentUtil.createImageCaptureIntent(imageUri);
    }
    
    @Override
    protected final void onResult(ActionParams params) {
        super.onResult(params);
    }

    @Override
    protected final List getPickedUris(Intent intent) {
        List uriList = null;
        if(imageUri != null){
            uriList = new ArrayList();
            uriList.add(imageUri);
        }
        return uriList;
    }
    
    @Override
    protected final void deleteTempImage() {
        // Removes the MediaStore entry made in createPickIntent. Nothing happens when no entry was
        // made.
        if(imageUri != null){
            // delete the temporary image.
            MediaUriUtils.delete(getEditorActivity(), imageUri);
        }
    }
    

}
