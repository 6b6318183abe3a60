/*
 * Beam for a platform without push callbacks. isNfcSupported looks up the default adapter and
 * stores it; enableBeam uses that stored adapter. isNfcSupported must therefore have been called
 * first and returned true. The NDEF message is built once and registered as the foreground push
 * for one activity.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.util.Log;

import com.tf.base.DebugLog;

/**
 * NFC wrapper for Gingerbread (API 10 to 13): no push callbacks there, so the NDEF message is built
 * once and pushed while the activity is in the foreground.
 */
final class GingerbreadNfcApiWrapper extends NfcApiWrapper {

    private NfcAdapter adapter = null;

    @SuppressWarnings("deprecation")
    @Override
    public boolean isNfcSupported(Activity activity) {
        try {
            // Overwrites the stored adapter on every call, including with null when the device has
            // none.
            adapter = NfcAdapter.getDefaultAdapter(activity);
        } catch (SecurityException e) {
            // A missing NFC permission shows up as a SecurityException and counts as no NFC.
            Log.w(NfcApiWrapper.TAG, e);
            return false;
        }
        return (adapter != null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean enableBeam(BeamRequest br, NfcBeamBase ba, String mt, Activity ac, Activity... activities) {
        // Built once from the request; later changes to the document are not pushed until
        // enableBeam runs again.
        final NdefMessage message = new NdefMessageCallback(null, br, ba, mt).createNdefMessage(null);
        // Null when the request supplies no message, so nothing is registered.
        if (message == null) {
            if (DebugLog.isDebug() == true) {
                Log.v(TAG, "no message to push"); //$NON-NLS-1$
            }
            return false;
        }
        // Only ac gets the push; the extra activities are not used here.
        adapter.enableForegroundNdefPush(ac, message);
        return true;
    }
}
