/*
 * Takes selections from a gallery view and reads the chosen image URIs from the "GalleryUri" list
 * extra of the result intent.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * Presents Gallery view and picks an image from it. 
 */
public final class GalleryPickAction extends ImagePickAction {

    public GalleryPickAction(TFActivity activity, int command) {
        super(activity, command);
    }
    
    @Override
    protected final void onItemSelected(ActionParams params) {
        // The selected extra is itself an ActionParams, and it is passed straight to onResult.
        // When there is no extra, the selection is ignored.
        if ((getExtraSelected(params)) != null) {
            onResult((ActionParams)getExtraSelected(params));
        }
    }

    @Override
    protected final List getPickedUris(Intent extras) {
        return extras.getParcelableArrayListExtra("GalleryUri");
    }    
}
