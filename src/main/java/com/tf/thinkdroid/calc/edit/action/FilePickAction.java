/*
 * Opens a gallery picker and turns its result into a list of image URIs, which comes from either a
 * multi-pick extra or the single data URI.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.GalleryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents file picker view and picks an image from it. 
 */
public final class FilePickAction extends ImagePickAction {

    public FilePickAction(TFActivity activity, int command) {
        super(activity, command);
    }

    @Override
    protected final Intent createPickIntent() {
        final CalcEditorActivity eActivity = getEditorActivity();
        eActivity.getEditorUiManager().spopupController.hide();
        return IntentUtil.createGalleryIntent();
    }
    
    @Override
    protected final List getPickedUris(Intent intent) {
        List pickedUris = null;
        // Multi-pick results come from the "selectedItems" list extra, except on devices whose
        // model name contains "Nexus"; those take the single-pick path. Single pick wraps the
        // intent's data URI in a one-element list, and with no data URI the result is null.
        if (GalleryUtils.supportsMultiplePick() && !Build.MODEL.contains("Nexus")) {
            pickedUris = intent.getParcelableArrayListExtra("selectedItems");
        } else {
            Uri sinageeUri = intent.getData();
            if (sinageeUri != null) {
                pickedUris = new ArrayList();
                pickedUris.add(sinageeUri);
            }
        }
        return pickedUris;
    }
}
