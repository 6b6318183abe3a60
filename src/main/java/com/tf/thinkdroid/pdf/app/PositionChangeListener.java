package com.tf.thinkdroid.pdf.app;

/**
 * Told when the viewer shows another page.
 */
public interface PositionChangeListener
{
  void onPositionChanged(int pageNum, int pageCount);
}
