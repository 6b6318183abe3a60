/*
 * Single callback, run once the close and its save question are finished.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Told when RenderView.closeDocWithSave() has closed the document, after the user's answer about
 * saving it.
 */
interface CloseListener
{
  void closed();
}
