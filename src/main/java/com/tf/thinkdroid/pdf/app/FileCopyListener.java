/*
 * Lets a running copy be cancelled and report its byte count.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Follows TempFileHelper.copyFile(): asked whether to stop, told how many bytes are copied.
 */
interface FileCopyListener
{
  boolean isCancelled();

  void updateProgress(long bytes);
}
