/*
 * One callback, given the view that moved and the page it now shows.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Told when the viewer shows another page (numbered from 1).
 */
public interface PositionChangeListener
{
  void onPositionChange(RenderView renderView, int pageNum);
}
