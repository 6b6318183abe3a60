package com.tf.common.drm.markany;

import com.tf.common.drm.DrmProvider;

/** The Markany DRM library as a {@link DrmProvider}. */
public interface IMarkanyDRMHandlerSpi extends DrmProvider {
}
