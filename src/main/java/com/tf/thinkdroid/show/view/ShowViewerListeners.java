package com.tf.thinkdroid.show.view;

/**
 * Empty holder type; the viewer's listener implementations are the separate ShowViewerListeners$N
 * classes in this package.
 */
public final class ShowViewerListeners {}
