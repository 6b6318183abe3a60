package com.tf.common.drm.markany;

import com.tf.common.drm.DrmHandler;

/**
 * Spi Object handling DRM document
 * 
 * 
 */
public interface MarkanyDrmHandler extends DrmHandler {
}
