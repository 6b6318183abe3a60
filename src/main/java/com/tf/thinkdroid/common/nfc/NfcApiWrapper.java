package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.tf.base.DebugLog;

/**
 * Interface for NFC (for Beam)
 *
 */
class NfcApiWrapper {

    static final String TAG = "NfcAPIWrapper"; //$NON-NLS-1$
    /**
     * The wrapper is chosen lazily from the SDK level and then reused. Creation is not
     * synchronized.
     */
    private static NfcApiWrapper instance = null;

    /**
    * getInstance()
    * @return NfcApiWrapper
    * create wrapper for difference OS version
    */
    public static final NfcApiWrapper getInstance() {

        if (instance == null) {
            // Checks run from the newest API level down, so each device gets the most capable
            // wrapper it supports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                instance = new NfcBeamUrisWrapper();    // API 16, Jelly Bean
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                instance = new NfcAdapterWrapper();     // API 14, Ice Cream Sandwich
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                instance = new GingerbreadNfcApiWrapper();  // API 9, Gingerbread
            } else {
                instance = new UnsupportedNfcApiWrapper();     // Don't support
            }
        }
        return instance;
    }

    /**
    * isNfcSupported()
    * @param activity Activity
    * @return boolean
    * 디바이스이 NFC를 지원하는지 판별한다.
    * 사용하지 않을 경우 false를 리턴한다.
    */
    public boolean isNfcSupported(Activity activity) {
        // The base class is the fallback for no NFC support. Subclasses override it.
        if (DebugLog.isDebug() == true) {
            Log.v(TAG, "This doesn't support NFC"); //$NON-NLS-1$
        }
        return false;
    }

    /**
     * Fallback that registers nothing and reports failure.
     */
    public boolean enableBeam(BeamRequest br, NfcBeamBase activity, String mimeType, Activity ac, Activity... activities) {
        if (DebugLog.isDebug() == true) {
            Log.v(TAG, "Version " + android.os.Build.VERSION.SDK_INT + " doesn't support NFC"); //$NON-NLS-1$ //$NON-NLS-1$
        }
        return false;
    }
}
