/*
 * Receives the outcome of a license check: either a yes/no result or a numeric error code.
 */
package com.tf.thinkdroid.common.license;

/**
 * Callback for the License result.
 */
public interface LicenseCallback {
    public void onError(int errorCode);
    public void onResult( boolean hasRight );
}
