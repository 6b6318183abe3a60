/*
 * Abstract beam source. Subclasses supply the file path, the content check and the BeamRequest
 * methods. enableBeam gets the wrapper for the running platform, checks for NFC, and then
 * registers this object with it.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;

/**
 * Base of a screen's Android Beam: it decides which file may be sent, and registers itself with the
 * device's NFC adapter through the wrapper for the platform's version.
 */
public abstract class NfcBeamBase implements BeamRequest {

    /**
     * The activity the beam is registered for; fixed at construction.
     */
    protected final Activity mActivity;

    /**
     * Constructor
     * @param activity the activity to beam from
     */
    public NfcBeamBase(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The path of the file to beam, or null.
     */
    protected abstract String getFilePath();

    /**
     * Whether the screen's content may be sent.
     */
    protected abstract boolean checkAvailableContent();

    /**
     * Registers this beam for the activity. Call it on the UI thread.
     * @param mimeType the MIME type of the pushed NDEF record
     * @return false where the device has no NFC or the platform refuses the callbacks
     */
    public boolean enableBeam(String mimeType) {
        final NfcApiWrapper wrapper = NfcApiWrapper.getInstance();
        // Returns before any registration when the device has no NFC.
        if (wrapper.isNfcSupported(mActivity) == false) {
            return false;
        }
        // This object is passed twice, as the request and as the beam base, and no extra
        // activities are given.
        return wrapper.enableBeam(this, this, mimeType, mActivity);
    }
}
