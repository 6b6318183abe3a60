package com.tf.thinkdroid.common.nfc;

import android.net.Uri;

/**
 * What a beam hands to the NFC adapter: the files to send, or an NDEF message with its record id,
 * and the call when the push is done.
 */
public interface BeamRequest {

    /**
     * The files to beam, or null when there is nothing that may be sent.
     */
    public Uri[] createBeamUris();

    /**
     * The payload of the MIME record to push, or null to push nothing.
     */
    public byte[] createMessage();

    /**
     * The id of the MIME record, or null.
     */
    public byte[] createId();

    /**
     * Called when the push has completed.
     */
    public void onNdefPushComplete();
}
