/*
 * InvocationHandler behind a dynamic proxy. The one callback method it truly serves is
 * createBeamUris, which it forwards to the beam base. It answers equals, hashCode and toString by
 * proxy identity, so the proxy behaves as a plain object. When no URIs come back, or the call
 * throws, a toast runnable is posted to the activity's UI thread, because the callback is not
 * guaranteed to run there.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers the platform's CreateBeamUrisCallback (a dynamic proxy): the beam's files, or a "not
 * able to send" toast on the UI thread when there are none.
 */
final class FileChooserInvocationHandler implements InvocationHandler {

    /**
     * The three references are fixed at construction and shared with the toast runnables.
     */
    final NfcBeamUrisWrapper wrapper;
    final NfcBeamBase beamActivity;
    final Activity activity;

    /**
     * Constructor
     *
     * @param w Wrapper
     * @param ba NfcBeamBase
     * @param ac the activity the toast shows on
     */
    FileChooserInvocationHandler(NfcBeamUrisWrapper w, NfcBeamBase ba, Activity ac) {
        this.wrapper = w;
        this.beamActivity = ba;
        this.activity = ac;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final String name = method.getName();
        // Dispatch goes by method name only, whatever the parameter types.
        if ("createBeamUris".equals(name)) { //$NON-NLS-1$
            Uri[] uris = null;
            try {
                // Any exception is logged and counts as nothing to send: NotAbleSendToastRunnable2
                // is posted and null is returned.
                uris = beamActivity.createBeamUris();
            } catch (Exception e) {
                Log.w(NfcApiWrapper.TAG, e);
                activity.runOnUiThread(new NotAbleSendToastRunnable2(this));
                return null;
            }
            if (uris == null) {
                // A null result still posts a toast, and null is returned, so nothing is sent.
                activity.runOnUiThread(new NotAbleSendToastRunnable(this));
            }
            return uris;
        }
        // the proxy's Object methods
        if ("equals".equals(name)) { //$NON-NLS-1$
            // Equal only to the same proxy object.
            return Boolean.valueOf(proxy == args[0]);
        }
        if ("hashCode".equals(name)) { //$NON-NLS-1$
            // Identity hash, consistent with the identity equals.
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        if ("toString".equals(name)) { //$NON-NLS-1$
            return "CreateBeamUrisCallback for " + beamActivity; //$NON-NLS-1$
        }
        // Any other method answers null.
        return null;
    }
}
