/*
 * Service-provider interface for the document screens. Besides the inherited provider calls, it
 * has a device check and a counter of openings kept per document key.
 */
package com.tf.thinkdroid.common.drm;

import com.tf.common.drm.DrmProvider;

/**
 * A DRM provider for the document screens: besides the provider's own calls it tells whether the
 * running device allows DRM-protected documents to be shown.
 */
public interface IThinkdroidDRMHandlerSpi extends DrmProvider {

  public boolean checkDrm();

  /** Counts one opening of the DRM document known by the key off the openings its licence allows. */
  public void decreaseOpenCount(String documentKey);
}
