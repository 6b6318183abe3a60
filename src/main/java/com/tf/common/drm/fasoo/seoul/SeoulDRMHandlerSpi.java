/*
 * Reuses every native call of the parent provider but creates SeoulHandler instances, which report
 * localized decryption errors.
 */
package com.tf.common.drm.fasoo.seoul;

import com.tf.common.drm.DrmHandler;
import com.tf.common.drm.fasoo.FasooDRMHandlerSpi;

public class SeoulDRMHandlerSpi extends FasooDRMHandlerSpi {

    @Override
    public final DrmHandler createHandler(String path) {
        return new SeoulHandler(path);
    }
}
