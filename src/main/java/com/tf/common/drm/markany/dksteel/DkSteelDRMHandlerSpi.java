/*
 * Keeps all native behaviour of its parent provider and changes only the handler type created for
 * each path.
 */
package com.tf.common.drm.markany.dksteel;

import com.tf.common.drm.DrmHandler;
import com.tf.common.drm.markany.MarkanyDRMHandlerSpi;

public class DkSteelDRMHandlerSpi extends MarkanyDRMHandlerSpi {

    @Override
    public final DrmHandler createHandler(String path) {
        return new DkSteelHandler(path);
    }
}
