/*
 * Final handler that adds nothing to its parent's path-bound behaviour.
 */
package com.tf.common.drm.markany.dksteel;

import com.tf.common.drm.markany.MarkanyHandler;

public final class DkSteelHandler extends MarkanyHandler {

    public DkSteelHandler(String path) {
        super(path);
    }

}
