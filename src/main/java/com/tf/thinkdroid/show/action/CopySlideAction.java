/*
 * Copies the active slide two ways: an image clip built from the activity goes to the system
 * clipboard, and the slide itself is stored through setClipboardContent. The shared clipboard type
 * flag is then marked as internal.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils2;

public final class CopySlideAction extends CopyAction {


    public CopySlideAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    public final void doIt(ActionParams aParams) {
        
        ClipboardManager clipBoard = (ClipboardManager) this.getShowActivity().getSystemService( Activity.CLIPBOARD_SERVICE );
        ClipData data = ShowUtils2.createImageClipData( this.getShowActivity() );
        // The system clip holds only the image form; the slide object is kept separately on the
        // next line.
        clipBoard.setPrimaryClip( data );
        setClipboardContent( this.getShowActivity().getActiveSlide() );
        // Set last, after both copies succeed, so the static flag describes the copy just made.
        ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.INTERNAL;
    }
    

}
