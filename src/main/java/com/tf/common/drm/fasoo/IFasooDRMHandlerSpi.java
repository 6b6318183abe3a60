package com.tf.common.drm.fasoo;

import com.tf.common.drm.DrmProvider;

/** The Fasoo DRM library as a {@link DrmProvider}. */
public interface IFasooDRMHandlerSpi extends DrmProvider {
}
