package com.tf.common.drm.fasoo;

import com.tf.common.drm.DrmHandler;

/** A document protected by the Fasoo DRM. */
public interface FasooDrmHandler extends DrmHandler {
}
