package com.tf.thinkdroid.common.license;

/**
 * 
 * Interface class of the License
 * 
 */

public interface LicenseVerifier {

    /**
     * release the method's reference. 
     */
    public void release();

    /**
     * check the application has a valid license.
     * @param callback
     */
    public void checkLicense(LicenseCallback callback);
}
