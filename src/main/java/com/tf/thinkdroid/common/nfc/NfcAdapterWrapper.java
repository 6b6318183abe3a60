/*
 * Uses the platform NfcAdapter on devices that support NDEF push callbacks. isNfcSupported fetches
 * and stores the default adapter, so it must run before enableBeam, which registers the message
 * and push-complete callbacks on that adapter.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Looper;
import android.util.Log;

import com.tf.base.DebugLog;

class NfcAdapterWrapper extends NfcApiWrapper {

    /**
     * Null until isNfcSupported runs. The subclass NfcBeamUrisWrapper also registers its callback
     * through this field.
     */
    protected NfcAdapter adapter = null;

    @Override
    public boolean isNfcSupported(Activity activity) {
        try {
            final NfcManager nfcManager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
            // Each call overwrites the stored adapter. A SecurityException counts as no support.
            adapter = nfcManager.getDefaultAdapter();
        } catch (SecurityException e) {
            Log.w(NfcApiWrapper.TAG, e);
            return false;
        }
        return (adapter != null);
    }

    @Override
    public boolean enableBeam(BeamRequest br, NfcBeamBase ba, String mt, Activity ac, Activity... activities) {
        // check UI Thread
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (DebugLog.isDebug() == true) {
                Log.w(TAG, "This should be called at UI thread."); //$NON-NLS-1$
            }
            return false;
        }
        final NdefMessageCallback messageCallback = new NdefMessageCallback(this, br, ba, mt);
        final NdefPushCompleteCallback pushCompleteCallback = new NdefPushCompleteCallback(this, ba);
        // Both callbacks are registered for ac and for every extra activity passed.
        adapter.setNdefPushMessageCallback(messageCallback, ac, activities);
        adapter.setOnNdefPushCompleteCallback(pushCompleteCallback, ac, activities);
        return true;
    }
}
