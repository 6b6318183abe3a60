/*
 * A callback that long rendering or extraction polls for cancellation and that is told progress
 * codes with a count of what is done.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * Told how rendering or text extraction goes; pdfCancelled() is asked between steps and stops the
 * work when it answers true.
 */
public interface RenderListener
{
  /** pdfUpdate code: the page has been rendered. */
  int PAGE_DONE = 15;
  /** pdfUpdate code: the page's links have been collected. */
  int LINKS_DONE = 17;

  boolean pdfCancelled();

  void pdfUpdate(int code, int done);
}
