/*
 * Receives, as a single int, the error code of a failed open or display.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Told when the viewer fails to open or show a document, with one of RenderScreen's RESULT_ERR_*
 * codes, when the SDK handles errors itself (RenderScreen.setErrorHandling(true)).
 */
public interface ErrorListener
{
  void onError(int errorCode);
}
