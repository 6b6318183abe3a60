package com.tf.thinkdroid.common.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import java.nio.charset.Charset;

/**
 * Builds the single MIME-type NDEF record that is pushed over NFC.
 */
final class NdefMessageCallback implements NfcAdapter.CreateNdefMessageCallback {

    final NfcAdapterWrapper wrapper;
    final BeamRequest beamRequest;
    final NfcBeamBase beamActivity;
    final String mimeType;

    /**
     * Constructor
     *
     * @param w Wrapper
     * @param br BeamRequest
     * @param ba NfcBeamBase
     * @param mt String mimeType
     */
    NdefMessageCallback(NfcAdapterWrapper w, BeamRequest br, NfcBeamBase ba, String mt) {
        this.wrapper = w;
        this.beamRequest = br;
        this.beamActivity = ba;
        this.mimeType = mt;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public final NdefMessage createNdefMessage(NfcEvent event) {
        // mime packet message
        final byte[] message = beamActivity.createMessage();
        // A null message from the beam activity means nothing is pushed for this tap.
        if (message == null) {
            return null;
        }

        // id of the record
        final byte[] id = beamActivity.createId();

        // MIME record carrying the message
        final byte[] mime = mimeType.getBytes(Charset.forName("US-ASCII")); //$NON-NLS-1$
        final NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mime, id, message);

        return new NdefMessage(new NdefRecord[]{ mimeRecord });
    }
}
