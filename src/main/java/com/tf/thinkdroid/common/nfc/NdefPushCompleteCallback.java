/*
 * Receives the platform's NDEF push-complete event and forwards it, without the event, to the
 * NfcBeamBase it was built with. NfcAdapterWrapper.enableBeam registers it alongside the message
 * callback.
 */
package com.tf.thinkdroid.common.nfc;

import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

final class NdefPushCompleteCallback implements NfcAdapter.OnNdefPushCompleteCallback {

    final NfcAdapterWrapper wrapper;
    final NfcBeamBase beamActivity;

    /**
     * Constructor
     *
     * @param w Wrapper
     * @param ba NfcBeamBase
     */
    NdefPushCompleteCallback(NfcAdapterWrapper w, NfcBeamBase ba) {
        this.wrapper = w;
        this.beamActivity = ba;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onNdefPushComplete(NfcEvent event) {
        // call Activity for push complete
        beamActivity.onNdefPushComplete();
    }
}
