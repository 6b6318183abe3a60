/*
 * Registers a Beam URI callback for sending files on newer platforms. enableBeam checks that it
 * runs on the main thread, then looks up CreateBeamUrisCallback and setBeamPushUrisCallback by
 * reflection. It builds a dynamic proxy whose calls go to FileChooserInvocationHandler and
 * registers it for ac only. It relies on the adapter that isNfcSupported stored in the parent
 * class.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.tf.base.DebugLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * NFC Wrapping Class for Jelly Bean
 */
public final class NfcBeamUrisWrapper extends NfcAdapterWrapper {

    /**
     * Constructor
     */
    NfcBeamUrisWrapper() {
        super();
    }

    /**
     * {@inheritDoc}
     * setBeamPushUrisCallback is looked up by reflection so that older platforms can load this class.
     */
    @Override
    public final boolean enableBeam(BeamRequest br, NfcBeamBase ba, String mt, Activity ac, Activity... activities) {
        // check UI Thread
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (DebugLog.isDebug() == true) {
                Log.w(TAG, "This should be called at UI thread."); //$NON-NLS-1$
            }
            return false;
        }

        // Any failure in the reflection steps turns this to false, including a null adapter, which
        // throws when getClass is called.
        boolean result = true;

        try {
            final Class<?> CreateBeamUrisCallbackClass = Class.forName("android.nfc.NfcAdapter$CreateBeamUrisCallback"); //$NON-NLS-1$
            final Method setBeamPushUrisCallback = adapter.getClass().getMethod("setBeamPushUrisCallback", new Class<?>[]{ //$NON-NLS-1$
                    CreateBeamUrisCallbackClass
                    , Activity.class
            });
            final Object createBeamUrisCallback = Proxy.newProxyInstance(
                    CreateBeamUrisCallbackClass.getClassLoader(),
                    new Class<?>[] { CreateBeamUrisCallbackClass },
                    new FileChooserInvocationHandler(this, ba, ac)
            );
            // Unlike the parent's enableBeam, this registers no NDEF message or push-complete
            // callback, and extra activities are ignored.
            setBeamPushUrisCallback.invoke(adapter, new Object[] { createBeamUrisCallback, ac });
        } catch (Exception e) {
            result = false;
            if (DebugLog.isDebug() == true) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
